package com.taobao.tixel.api.function;

/**
 * Hands out a value.
 */
public interface Supplier<T> {
    T get();
}
