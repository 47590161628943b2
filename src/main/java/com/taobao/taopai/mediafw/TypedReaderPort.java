package com.taobao.taopai.mediafw;

/**
 * Lets a consumer read the producer's next sample; null when none is ready.
 */
public interface TypedReaderPort<T> extends ProducerPort {
    T readSample();
}
