package com.taobao.tixel.api.function;

/**
 * Maps one value to another.
 */
public interface Function<T, R> {
    R apply(T input);
}
