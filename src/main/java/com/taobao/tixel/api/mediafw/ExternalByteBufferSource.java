package com.taobao.tixel.api.mediafw;

import com.taobao.taopai.mediafw.TypedConsumerPort;

import java.nio.ByteBuffer;
import java.util.concurrent.Future;

/**
 * A source outside the media graph, such as a microphone, that pushes its buffers into a port of
 * the graph between startReceiving and stopReceiving.
 */
public interface ExternalByteBufferSource {
    void startReceiving(TypedConsumerPort<ByteBuffer> port);

    /**
     * Stops the pushing; the future is done once no more buffers reach the port.
     */
    Future<?> stopReceiving();
}
