/*
 * Indexed, iterable view of nodes that reports a length and the item at a position.
 */
package com.taobao.tixel.dom;

public interface NodeList<T extends Node> extends Iterable<T> {
	int getLength();

	T item(int index);
}
