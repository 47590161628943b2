package com.taobao.taopai.mediafw;

/**
 * A producer that the consumer asks for its next sample.
 */
public interface SimplePushPort extends ProducerPort {
    void requestSample();
}
