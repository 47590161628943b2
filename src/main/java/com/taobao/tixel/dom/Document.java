/*
 * Root-element access plus creation of new nodes of a requested node type.
 */
package com.taobao.tixel.dom;

public interface Document {
	Element getDocumentElement();

	<T extends Node> T createNode(Class<T> type);
}
