package com.taobao.taopai.mediafw;

/**
 * A producer whose samples are buffers by id, handed back with the time to render them at.
 */
public interface IndexedSampleSourcePort extends ProducerPort {
    void releaseSample(int id, long timestamp);
}
