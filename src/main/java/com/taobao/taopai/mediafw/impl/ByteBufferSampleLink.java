/*
 * Buffers media samples written by an upstream producer and hands them one at a time to a
 * downstream pull consumer. writeSample may rescale timestamps, then adds each sample to a queue
 * guarded by this object's lock, and pings the consumer when the queue goes from empty to
 * non-empty after start. produceSample takes the oldest sample, writes it to the given writer and
 * releases it back to the upstream port. After upstream end of stream, the consumer is pinged so
 * it drains the queue, and the first pull on an empty queue reports end of stream to the host.
 */
package com.taobao.taopai.mediafw.impl;

import androidx.annotation.GuardedBy;

import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.IndexedSampleSourcePort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.SimplePullPort;
import com.taobao.taopai.mediafw.TypedProducerPort;
import com.taobao.taopai.mediafw.TypedWriter;
import com.taobao.taopai.mediafw.TypedWriterPort;
import com.taobao.tixel.logging.Log;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

public final
class ByteBufferSampleLink
    extends AbstractMediaNode
    implements TypedWriterPort, TypedProducerPort<MediaSample<ByteBuffer>>
{
    /**
     * writeSample compares against this value exactly and skips timestamp scaling when they match.
     */
    public static final float NO_TIME_SCALE = 1.0f;

    static private final String TAG = "ByteBufferSampleLink";

    private IndexedSampleSourcePort sinkPortLink;

    private SimplePullPort sourcePortLink;

    /**
     * Bit 1 is set by start and bit 2 by upstream end of stream.
     */
    @GuardedBy("this")
    private int status;

    private float timeScale = NO_TIME_SCALE;

    @GuardedBy("this")
    final
    ArrayDeque<MediaSample> queue = new ArrayDeque<>();

    public
    ByteBufferSampleLink(MediaNodeHost host)
    {
        super(host);
    }

    @Override
    protected final
    void onSinkPortLinkEndOfStream(int portId)
    {
        Log.fv(TAG, "Node(%d, %s): SinkPortLink %d EOS", ((DefaultNodeHolder) host).id, host.getName(), portId);

        synchronized (this) {
            status |= 2;
        }

        // Read once into a local so the null check and the call use the same reference; the ping
        // lets the consumer pull and find the end of stream.
        SimplePullPort sourcePortLink = this.sourcePortLink;

        if (null != sourcePortLink) {
            sourcePortLink.onSampleAvailable();
        }
    }

    @Override
    public final
    int produceSample(TypedWriter<MediaSample<ByteBuffer>> writer)
    {
        MediaSample sample;

        synchronized (this) {
            sample = queue.pollFirst();

            final int endOfStream = 2;

            // An empty queue before end of stream means no data yet, so the call returns -11 and
            // the consumer has to wait for the next onSampleAvailable.
            if (null == sample && endOfStream != (status & endOfStream)) {
                Log.fv(TAG, "Node(%d, %s): queue empty", ((DefaultNodeHolder) host).id, host.getName());

                return -11;
            }
        }

        // An empty queue after end of stream tells the host the source port ended, and every later
        // call repeats this.
        if (null == sample) {
            host.notifySourcePortEndOfStream(0);

            return -541478725;
        }

        sample.pts -= 0;
        sample.dts -= 0;

        try {
            return writer.writeSample(sample);
        } finally {
            sinkPortLink.releaseSample(sample.id, Long.MAX_VALUE);
        }
    }

    @Override
    public final
    void setSinkPortLink(int index, ProducerPort port)
    {
        if (0 != index) {
            throw new IndexOutOfBoundsException();
        }

        this.sinkPortLink = (IndexedSampleSourcePort) port;
    }

    @Override
    public final
    void setSourcePortLink(int index, ConsumerPort port)
    {
        if (0 != index) {
            throw new IndexOutOfBoundsException();
        }

        this.sourcePortLink = (SimplePullPort) port;
    }

    @Override
    public final
    int start()
    {
        // Without a consumer, start returns -1 and bit 1 stays clear.
        if (null == sourcePortLink) {
            Log.fd(TAG, "Node(%d, %s): source port is not connected", ((DefaultNodeHolder) host).id, host.getName());

            return -1;
        }

        synchronized (this) {
            status |= 1;
        }

        // The consumer is pinged here because samples queued before start did not trigger a ping
        // in writeSample.
        sourcePortLink.onSampleAvailable();

        return 0;
    }

    @Override
    public final
    boolean writeSample(Object object)
    {
        MediaSample sample = (MediaSample) object;

        // For example, a timeScale of 2.0 turns pts 40000 into 80000, and the cast to long
        // truncates any fraction.
        if (NO_TIME_SCALE != timeScale) {
            sample.pts = (long) (sample.pts * timeScale);
            sample.dts = (long) (sample.dts * timeScale);
        }

        boolean empty = false;
        boolean wakeUp = false;

        if (!(Long.MIN_VALUE <= sample.pts && sample.pts < Long.MAX_VALUE)) {
            // out-of-range timestamp: drop the sample
            sinkPortLink.releaseSample(sample.id, Long.MAX_VALUE);
        } else {
            synchronized (this) {
                // The consumer is pinged only when the node has started and the queue was empty
                // before this add.
                empty = ((status & 1) > 0) && queue.isEmpty();

                queue.addLast(sample);

                // The return value is true while fewer than 10 samples are queued. With 9 already
                // queued the size reaches 10 and the result is false, and a dropped sample also
                // returns false.
                if (queue.size() < 10) {
                    wakeUp = true;
                }
            }
        }

        if (empty) {
            sourcePortLink.onSampleAvailable();
        }

        return wakeUp;
    }

    @Override
    public final
    ConsumerPort getSinkPort(int index)
    {
        return 0 == index ? this : null;
    }

    @Override
    public final
    ProducerPort getSourcePort(int index)
    {
        // Returns this node for every index, with no range check.
        return this;
    }

    public final
    void setTimeScale(float timeScale)
    {
        this.timeScale = timeScale;
    }

    @Override
    public final
    int stop()
    {
        return 0;
    }
}
