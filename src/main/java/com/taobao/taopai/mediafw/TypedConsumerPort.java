package com.taobao.taopai.mediafw;

/**
 * Pull-in port: the consumer lends a buffer and the reader fills it.
 */
public interface TypedConsumerPort<T> extends ConsumerPort {
    int consumeSample(TypedReader<T> reader);
}
