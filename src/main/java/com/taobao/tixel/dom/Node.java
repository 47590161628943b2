/*
 * Tree node contract: navigation by parent, first child and next sibling, a child list, insertion,
 * removal, and shallow or deep cloning.
 */
package com.taobao.tixel.dom;

import androidx.annotation.NonNull;

public interface Node {
	Node getParentNode();

	NodeList<? extends Node> getChildNodes();

	Node getFirstChild();

	Node getNextSibling();

	void appendChild(@NonNull Node child);

	Node insertBefore(Node child, Node reference);

	void removeChild(@NonNull Node child);

	Node cloneNode(boolean deep);
}
