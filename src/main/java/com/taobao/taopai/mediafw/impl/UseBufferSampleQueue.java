/*
 * Fills free sample buffers from a reader and queues them, acting as the single consumer port of
 * its node. consumeSample takes a free buffer from the base class, lets the reader fill it, then
 * queues it or returns it to the free pool depending on the reader's status; when a sample becomes
 * available, the linked producer is asked for the next one.
 */
package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.SimplePushPort;
import com.taobao.taopai.mediafw.TypedConsumerPort;
import com.taobao.taopai.mediafw.TypedReader;

public final
class UseBufferSampleQueue<T>
    extends AbstractUseBufferNode<T>
    implements TypedConsumerPort<MediaSample<T>>
{
    private SimplePushPort sinkPortLink;

    public
    UseBufferSampleQueue(MediaNodeHost host)
    {
        super(host);
    }

    @Override
    public final
    void setSinkPortLink(int sequence, ProducerPort link)
    {
        if (0 != sequence) {
            throw new IndexOutOfBoundsException();
        }
        // The upstream link must be a SimplePushPort; any other type fails here with a
        // ClassCastException.
        this.sinkPortLink = (SimplePushPort)link;
    }

    @Override
    public final
    ConsumerPort getSinkPort(int sequence)
    {
        if (0 != sequence) {
            return null;
        }
        return this;
    }

    @Override
    protected final
    void onSampleAvailable()
    {
        // Pulls the next sample from the upstream producer.
        sinkPortLink.requestSample();
    }

    @Override
    public final
    int consumeSample(TypedReader<MediaSample<T>> reader)
    {
        MediaSample<T> sample = super.dequeueSample();
        if (null == sample) {
            // no free sample buffer available
            return -11;
        }

        // The buffer is taken out of the free pool before reading, so it must go back to the pool
        // or into the queue whichever way the read ends.
        int status = reader.readSample(sample);
        // A negative status returns the buffer to the free pool unused, and that status is passed
        // back to the caller unchanged.
        if (status < 0) {
            cancelSample(sample);
        }
        else {
            enqueueSample(sample);
        }

        return status;
    }
}
