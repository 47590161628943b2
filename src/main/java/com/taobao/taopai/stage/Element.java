/*
 * Java mirror of a native rendering tree. Each element owns a native node handle in nPtr and keeps
 * parent, child and sibling links that change only after a native append or remove succeeds. A
 * handle of 0 means disposed, and mutationGuard then throws, so every guarded mutator fails after
 * release. release only acts on a detached element and disposes its whole subtree; finalize
 * reports any element that was never released.
 */
package com.taobao.taopai.stage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.tracking.Trackers;
import com.taobao.tixel.logging.Log;

/**
 * A rendering element.
 */
public abstract class Element {
  protected long nPtr;
  private Element parentNode;
  private Element nextSibling;
  private Element previousSibling;
  private Element firstChild;
  private Element lastChild;

  /**
   * doInitialize runs inside this constructor, before subclass field initializers, so it must not
   * rely on subclass fields.
   */
  Element() {
    this.nPtr = doInitialize();
  }

  abstract long doInitialize();

  /**
   * @throws NullPointerException if element is null
   * @return the appended element
   */
  public final Element appendChild(@NonNull final Element child) {
    // Both elements must still hold a native handle.
    mutationGuard();
    child.mutationGuard();

    // An element has one parent, so it is unlinked from its current parent before being appended
    // here.
    if (null != child.parentNode) {
        child.parentNode.removeChild(child);
    }

    // The native append comes before the Java links change. If it fails, the child is left
    // detached and null is returned.
    if (!nAppendChild(nPtr, child.nPtr)) {
      return null;
    }

    // A child already under this element was removed first, so appending it moves it to the end:
    // with A, B, C, appending A gives B, C, A.
    if (null == firstChild) {
      this.firstChild = this.lastChild = child;
    } else {
      this.lastChild.nextSibling = child;
      child.previousSibling = this.lastChild;
      this.lastChild = child;
    }

    child.parentNode = this;
    return child;
  }

  public final void release() {
    // not in detach state
    if (null != parentNode) {
        Log.e("Element", "attempting to release an attached Element", null);
        return;
    }

    long ptr = this.nPtr;
    if (0L == ptr) {
      return;
    }
    // An element that is already disposed returns above, so release can be called again.
    dispose();
  }

  @Nullable
  public final Element getLastChild() {
    return this.lastChild;
  }

  /**
   * @throws IllegalArgumentException if child is not a child of this element
   * @throws NullPointerException if child is null
   * @return the removed child node
   */
  public final Element removeChild(@NonNull final Element child) {
    mutationGuard();
    child.mutationGuard();

    if (this != child.parentNode) {
      throw new IllegalArgumentException("the element is not a child");
    }

    // If the native remove fails, null is returned and the Java links stay unchanged.
    if (!nRemoveChild(nPtr, child.nPtr)) {
      return null;
    }

    // unlink
    Element prev = child.previousSibling;
    Element next = child.nextSibling;

    if (null != prev) {
      prev.nextSibling = next;
    }

    if (null != next) {
      next.previousSibling = prev;
    }

    // Example: removing B from A, B, C joins A and C; removing C next makes B the last child with
    // no next sibling.
    if (child == this.firstChild) {
      this.firstChild = next;

      if (null != this.firstChild) {
        this.firstChild.previousSibling = null;
      }
    }

    if (child == this.lastChild) {
      this.lastChild = prev;

      if (null != this.lastChild) {
        this.lastChild.nextSibling = null;
      }
    }

    child.parentNode = null;
    child.nextSibling = null;
    child.previousSibling = null;

    return child;
  }

  public final void setInPoint(float inPoint) {
    mutationGuard();
    nSetInPoint(this.nPtr, inPoint);
  }

  public final void setOutPoint(float outPoint) {
    mutationGuard();
    nSetOutPoint(this.nPtr, outPoint);
  }

  public final void setPosition(float x, float y) {
    mutationGuard();
    nSetX(this.nPtr, x);
    nSetY(this.nPtr, y);
  }

  public final void setSize(float width, float height) {
    mutationGuard();
    nSetWidth(this.nPtr, width);
    nSetHeight(this.nPtr, height);
  }

  public final void setVisible(boolean visible) {
    mutationGuard();
    nSetVisible(this.nPtr, visible);
  }

  /**
   * This only reports the leak; the native node is not freed here.
   */
  @Override
  protected final void finalize() {
    long ptr = this.nPtr;
    if (0L != ptr) {
      String message = "leaking element " + this;
      Log.e("Element", message, null );
      Trackers.sendError(new RuntimeException(message));
    }
  }

  protected final void mutationGuard() {
    if (0L == this.nPtr) {
      throw new IllegalStateException();
    }
  }

  /**
   * Children are detached from the last one backwards, and each subtree is disposed before this
   * node. Native nodes are therefore freed depth-first, and the Java links are empty by the time
   * nDispose runs.
   */
  private void dispose()
  {
    for (;;) {
        Element element = this.lastChild;
        if (null != element) {
            this.removeChild(element).dispose();
        } else {
            break;
        }
    }

    nDispose(this.nPtr);
    // A zero handle marks the element as disposed for mutationGuard, release and finalize.
    this.nPtr = 0L;
  }

  private static native boolean nAppendChild(long nativePtr, long childPtr);
  private static native boolean nRemoveChild(long nativePtr, long childPtr);

  private static native void nSetInPoint(long nativePtr, float inPoint);

  private static native void nSetOutPoint(long nativePtr, float outPoint);
  private static native void nSetX(long nativePtr, float x);
  private static native void nSetY(long nativePtr, float y);

  private static native void nSetWidth(long nativePtr, float width);

  private static native void nSetHeight(long nativePtr, float height);
  private static native void nSetVisible(long nativePtr, boolean visible);
  private static native boolean nDispose(long nativePtr);
}
