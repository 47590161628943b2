/*
 * Owns one native drawing-context handle. close frees it once and sets the handle to zero, so
 * repeated close calls do nothing, and doDrawRect afterwards throws NullPointerException. If the
 * object is collected while the handle is still set, finalize reports a leak to the Tracker but
 * does not free the handle.
 */
package com.taobao.tixel.graphics.opengl;

import com.taobao.taopai.tracking.Tracker;

import java.nio.ByteBuffer;
import java.util.Objects;

public class NativeDraw2DContext extends Draw2DContext {
    private final Tracker mTracker;

    private long nPtr;

    NativeDraw2DContext(final long nPtr, final Tracker tracker) {
        this.nPtr = nPtr;
        mTracker = tracker;
    }

    @Override
    final public void close() {
        final long ptr = this.nPtr;
        if (0 != ptr) {
            nDispose(ptr);
            nPtr = 0;
        }
    }

    @Override
    public final void doDrawRect(final ByteBuffer pset) {
        final long nPtr = this.nPtr;
        if (0 == nPtr) {
            throw new NullPointerException();
        }
        nDoDrawRect(nPtr, pset);
    }

    /**
     * Only reports the leak; the native context is not freed here.
     */
    @Override
    protected final void finalize() {
        if (0 != nPtr) {
            Objects.requireNonNull(mTracker);
            mTracker.sendError(new RuntimeException("LEAK: " + this));
        }
    }

    private static native void nDoDrawRect(long nRenderTargetPtr, ByteBuffer pset);

    private static native void nDispose(long nContextPtr);
}
