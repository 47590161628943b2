/*
 * Doubly linked tree node that keeps parent, first and last child, and both sibling links plus a
 * child count, and serves as its own child list. appendChild and replaceChild first detach an
 * incoming node from any old parent, while insertBefore refuses an attached node. Cloning resets
 * every link; a deep clone then appends clones of each child. The link getters are excluded from
 * fastjson serialization.
 */
package com.taobao.tixel.dom.impl;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.NodeList;

import java.io.Serializable;
import java.util.Iterator;

public class DefaultNode implements Node, NodeList<DefaultNode>, Serializable, Cloneable {
	/**
	 * firstChild and lastChild bound the child chain. Both are null exactly when there are no
	 * children, and appendChild branches on that.
	 */
	private DefaultNode firstChild;
	private DefaultNode lastChild;
	private DefaultNode nextSibling;
	private DefaultNode previousSibling;
	private DefaultNode parentNode;
	private int childCount;

	@Override
	public void appendChild(@NonNull Node newChild) {
		DefaultNode childToAdd = (DefaultNode) newChild;

		// Detach from previous parent
		DefaultNode previousParent = childToAdd.parentNode;
		if (null != previousParent) {
			// Appending a node that is already a child of this node moves it to the end.
			previousParent.removeChild(childToAdd);
		}

		if (null == firstChild) {
			firstChild = childToAdd;
			lastChild = childToAdd;
			childCount = 1;
		} else {
			lastChild.nextSibling = childToAdd;
			childToAdd.previousSibling = lastChild;
			lastChild = childToAdd;
			childCount++;
		}
		childToAdd.parentNode = this;
	}

	@JSONField(serialize = false)
	public Node getPreviousSibling() {
		return getPreviousSiblingNode();
	}

	@Override
	public Node insertBefore(Node newChild, Node refChild) {
		DefaultNode child = (DefaultNode) newChild;
		DefaultNode referenceChild = (DefaultNode) refChild;

		// Both checks run before any link changes, so a rejected call leaves the tree untouched.
		if (this != referenceChild.parentNode) {
			throw new IllegalArgumentException("the reference node is not a child");
		}
		if (null != child.parentNode) {
			throw new IllegalArgumentException("the node is already attached");
		}

		// With no previous sibling, the reference is the first child, so the new node becomes
		// firstChild. lastChild never changes, because the new node always lands before an
		// existing child.
		DefaultNode prev = referenceChild.previousSibling;
		if (null == prev) {
			this.firstChild = child;
		} else {
			prev.nextSibling = child;
			child.previousSibling = prev;
		}
		child.parentNode = this;

		child.nextSibling = referenceChild;
		referenceChild.previousSibling = child;
		childCount++;
		return child;
	}

	@Override
	public void removeChild(Node oldChild) {
		DefaultNode child = (DefaultNode) oldChild;

		if (this != child.parentNode) {
			throw new IllegalArgumentException("the track is not a child");
		}

		DefaultNode previous = child.previousSibling;
		DefaultNode next = child.nextSibling;

		// Removing the first child moves firstChild forward, and removing the last moves lastChild
		// back. Removing an only child leaves both null.
		if (null != previous) {
			previous.nextSibling = next;
		} else {
			this.firstChild = next;
			if (null != next) {
				next.previousSibling = null;
			}
		}
		if (null != next) {
			next.previousSibling = previous;
		} else {
			this.lastChild = previous;
			if (null != previous) {
				previous.nextSibling = null;
			}
		}

		// The cleared links let the node be reattached; appendChild's empty-list branch relies on
		// a detached node having null sibling links.
		child.parentNode = null;
		child.nextSibling = null;
		child.previousSibling = null;
		childCount--;
	}

	/**
	 * Puts newChild in the place of oldChild among the children of this node, and returns
	 * oldChild. If newChild is already in the tree, it is first removed.
	 */
	public Node replaceChild(@NonNull Node newChild, @NonNull Node oldChild) {
		DefaultNode newChildNode = (DefaultNode) newChild;
		DefaultNode oldChildNode = (DefaultNode) oldChild;

		if (oldChildNode == newChildNode) {
			throw new IllegalArgumentException("current and replacement are the same");
		}

		if (this != oldChildNode.parentNode) {
			throw new IllegalArgumentException("not a child");
		}

		// newChild is detached first: if it is a sibling of oldChild, removal rewires oldChild's
		// neighbour links before they are copied below.
		DefaultNode newChildParent = newChildNode.parentNode;
		if (null != newChildParent) {
			newChildParent.removeChild(newChildNode);
		}

		// childCount stays as is: oldChild leaves and newChild enters. If newChild came from this
		// same parent, removeChild already lowered the count; for example, with children A and B,
		// replaceChild(B, A) leaves only B, count 1.
		oldChildNode.parentNode = null;
		newChildNode.parentNode = this;

		newChildNode.previousSibling = oldChildNode.previousSibling;
		if (null != oldChildNode.previousSibling) {
			oldChildNode.previousSibling.nextSibling = newChildNode;
		} else {
			firstChild = newChildNode;
		}

		newChildNode.nextSibling = oldChildNode.nextSibling;
		if (null != oldChildNode.nextSibling) {
			oldChildNode.nextSibling.previousSibling = newChildNode;
		} else {
			lastChild = newChildNode;
		}

		oldChildNode.previousSibling = null;
		oldChildNode.nextSibling = null;
		return oldChildNode;
	}

	@Override
	final protected DefaultNode clone() throws CloneNotSupportedException {
		// Object.clone copies every field, links included, so the links are reset to give a
		// detached, childless copy.
		DefaultNode o = (DefaultNode) super.clone();
		o.firstChild = null;
		o.lastChild = null;
		o.previousSibling = null;
		o.nextSibling = null;
		o.parentNode = null;
		o.childCount = 0;
		return o;
	}

	/**
	 * Clones this node
	 *
	 * @param deep whether the children are cloned recursively
	 * @return the clone of the node
	 */
	@Override
	final public DefaultNode cloneNode(boolean deep) {

		try {
			DefaultNode newNode = clone();

			if (deep) {
				// The copy starts childless, so appending clones in order rebuilds the same
				// sequence: A with children B and C yields A' with B' and C'.
				for (Node node:getChildNodes()) {
					newNode.appendChild(node.cloneNode(true));
				}
			}

			return newNode;

		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	@JSONField(serialize = false)
	public DefaultNode getPreviousSiblingNode() {
		return this.previousSibling;
	}

	@Override
	public DefaultNode item(int index) {
		DefaultNode node = this.firstChild;
		// Follows index links from the first child. With three children, item(1) is the second
		// child, item(5) is null, and a negative index gives the first child.
		for (int i = 0; i < index && node != null; i++) {
			node = node.nextSibling;
		}
		return node;
	}

	@Override
	@JSONField(serialize = false)
	public NodeList<DefaultNode> getChildNodes() {
		return this;
	}

	@Override
	@JSONField(serialize = false)
	public Node getFirstChild() {
		return this.firstChild;
	}

	@JSONField(serialize = false)
	public Node getLastChild() {
		return lastChild;
	}

	@Override
	@JSONField(serialize = false)
	public int getLength() {
		return childCount;
	}

	@Override
	@JSONField(serialize = false)
	public Node getNextSibling() {
		return this.nextSibling;
	}

	@Override
	@JSONField(serialize = false)
	public Node getParentNode() {
		return parentNode;
	}

	@JSONField(serialize = false)
	public boolean hasChildNodes() {
		return childCount > 0;
	}

	@Override
	public Iterator<DefaultNode> iterator() {
		return new DefaultIterator(firstChild);
	}

	private static final class DefaultIterator implements Iterator {
		private DefaultNode node;

		public DefaultIterator(DefaultNode node) {
			this.node = node;
		}

		@Override
		final public Object next() {
			Object object = node;
			// The cursor advances before the current node is returned, so removing the returned
			// node from its parent does not cut the walk short. Call next only after hasNext
			// returns true.
			node = node.nextSibling;
			return object;
		}

		@Override
		final public boolean hasNext() {
			return null != node;
		}
	}
}
