package com.taobao.taopai.mediafw;

/**
 * Push port: the producer writes its sample into the consumer.
 */
public interface TypedWriterPort<T> extends ConsumerPort {
    boolean writeSample(T sample);
}
