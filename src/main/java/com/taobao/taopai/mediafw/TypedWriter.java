package com.taobao.taopai.mediafw;

/**
 * Takes a sample that a producer hands in; returns a negative code when it is refused.
 */
public interface TypedWriter<T> {
    int writeSample(T sample);
}
