package com.taobao.taopai.mediafw;

/**
 * Fills a sample that a consumer hands in; returns the size read, or a negative code.
 */
public interface TypedReader<T> {
    int readSample(T sample);
}
