/*
 * Yields nodes in depth-first preorder without a stack. Each step moves to the first child if
 * there is one, else to the next sibling, else climbs parents until one has a next sibling.
 */
package com.taobao.tixel.dom;

import java.util.Iterator;

final public class DepthFirstPreorderNodeIterator implements Iterator {
	private Node node;

	public DepthFirstPreorderNodeIterator(Node node) {
		this.node = node;
	}

	@Override
	final public Object next() {
		Node result = node;
		Node child = node.getFirstChild();
		if (null == child) {
			Node blot = node;
			while (true) {
				child = blot.getNextSibling();
				if (null != child) {
					break;
				}
				blot = blot.getParentNode();
				// The walk ends only when no ancestor has a next sibling, so it continues past the
				// start node's own subtree into the nodes that follow it.
				if (null == blot) {
					child = null;
					break;
				}
			}
		}
		node = child;
		return result;
	}

	@Override
	final public boolean hasNext() {
		return null != node;
	}
}
