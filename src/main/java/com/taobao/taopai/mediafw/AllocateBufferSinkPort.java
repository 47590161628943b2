package com.taobao.taopai.mediafw;

/**
 * A consumer that lends its own buffers and takes the end of stream on one of them.
 */
public interface AllocateBufferSinkPort extends TypedWriterPort {
    void writeEndOfStream(MediaSample sample);
}
