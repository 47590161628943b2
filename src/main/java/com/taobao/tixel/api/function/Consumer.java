package com.taobao.tixel.api.function;

/**
 * Takes one value and returns nothing.
 */
public interface Consumer<T> {
    void accept(T value);
}
