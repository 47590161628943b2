package com.taobao.taopai.mediafw;

/**
 * Pull-out port: the producer hands its next sample to the writer; negative when none is ready.
 */
public interface TypedProducerPort<T> extends ProducerPort {
    int produceSample(TypedWriter<T> writer);
}
