/*
 * A Supplier that yields a node of type T.
 */
package com.taobao.tixel.dom;

import com.taobao.tixel.api.function.Supplier;

public interface Reference<T extends Node> extends Supplier<T> {
}
