/*
 * A bounded queue that sits between an upstream push port (the sink port link) and a downstream
 * pull port (the source port link), holding byte-buffer samples. consumeSample is called from
 * upstream: it allocates a fresh direct buffer, reads one sample into it, shifts its timestamps by
 * the start time and appends it under the object lock. When the queue goes from empty to
 * non-empty, it posts a message whose handler tells downstream a sample is available. Downstream
 * then calls produceSample to drain the queue, which asks upstream for more when the queue is
 * empty. setBufferSize must be given a non-zero size before start.
 */
package com.taobao.taopai.mediafw.impl;

import androidx.annotation.GuardedBy;

import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.SimplePullPort;
import com.taobao.taopai.mediafw.SimplePushPort;
import com.taobao.taopai.mediafw.TypedConsumerPort;
import com.taobao.taopai.mediafw.TypedProducerPort;
import com.taobao.taopai.mediafw.TypedReader;
import com.taobao.taopai.mediafw.TypedWriter;
import com.taobao.tixel.logging.Log;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

public final class AllocateByteBufferSampleQueue extends AbstractMediaNode implements TypedConsumerPort<MediaSample<ByteBuffer>>, TypedProducerPort<MediaSample<ByteBuffer>> {
    /**
     * Shared between the upstream and downstream call paths, so every access holds the lock on
     * this. consumeSample refuses new samples once kMaxQueueSize entries are present.
     */
    @GuardedBy("this")
    private final ArrayDeque<MediaSample<ByteBuffer>> queue = new ArrayDeque<>();
    private SimplePullPort sourcePortLink;
    private SimplePushPort sinkPortLink;
    @GuardedBy("this")
    private int status;

    private int bufferSize;
    private long startTimeUs;

    public AllocateByteBufferSampleQueue(MediaNodeHost host) {
        super(host);
    }

    @Override
    public final int consumeSample(TypedReader<MediaSample<ByteBuffer>> reader) {
        synchronized (this) {
            // A full queue returns -11 before any buffer is allocated, so a refused sample costs
            // nothing and the caller can offer it again later.
            if (kMaxQueueSize <= queue.size()) {
                Log.fw(TAG, "Node(%d, %s): sample queue is full", ((DefaultNodeHolder) host).id, host.getName());
                return -11;
            }
        }

        MediaSample<ByteBuffer> sample = new MediaSample<>();
        // Each sample gets its own newly allocated direct buffer of bufferSize bytes. No buffer is
        // pooled or reused once it leaves this queue.
        sample.buffer = ByteBuffer.allocateDirect(bufferSize);
        int ret = reader.readSample(sample);
        if (ret < 0) {
            return ret;
        }

        // Moves timestamps into the output timeline. For example, with startTimeUs 2000000 a
        // sample read with pts 500 leaves with pts 2000500.
        sample.pts += startTimeUs;
        sample.dts += startTimeUs;

        boolean notify;
        synchronized (this) {
            // Only the transition from empty to non-empty posts a message. While samples remain
            // queued, downstream is expected to keep pulling through produceSample.
            notify = queue.isEmpty();
            queue.add(sample);
        }

        if (notify) {
            host.postMessage(kMessageSampleAvailable, 0);
        }

        return ret;
    }

    @Override
    public final void onNodeMessage(int type, int arg1) {
        switch (type) {
            case kMessageSampleAvailable:
                if (null != sourcePortLink) {
                    sourcePortLink.onSampleAvailable();
                }
                break;
        }
    }

    @Override
    protected final void onSinkPortLinkEndOfStream(int port) {
        boolean empty;
        synchronized (this) {
            // The flag is set under the same lock as the emptiness check. If samples are still
            // queued, the end of stream is reported later by produceSample once they are drained.
            // If the queue is already empty, it is reported here and downstream is woken to
            // observe it.
            status |= kStatusEndOfStream;
            empty = queue.isEmpty();
        }
        if (empty) {
            host.notifySourcePortEndOfStream(0);

            if (null != sourcePortLink) {
                sourcePortLink.onSampleAvailable();
            }
        }
    }

    @Override
    public final int produceSample(TypedWriter<MediaSample<ByteBuffer>> writer) {
        MediaSample<ByteBuffer> sample;
        synchronized (this) {
            sample = queue.poll();

            // An empty queue with the end-of-stream flag set reports end of stream on every such
            // call, returning the end-of-stream code instead of -11.
            if (null == sample) {
                if (0 != (kStatusEndOfStream & status)) {
                    host.notifySourcePortEndOfStream(0);
                    return -541478725;
                }
            }
        }
        // The queue is empty but the stream is not over, so this asks upstream for another sample
        // and tells the caller to retry.
        if (null == sample) {
            // pull
            sinkPortLink.requestSample();
            return -11;
        }

        return writer.writeSample(sample);
    }

    @Override
    public final int realize() throws Throwable {
        // Both links must be connected before the node can be realized. Either missing link fails
        // with -1.
        if (null == sourcePortLink) {
            Log.fd(TAG, "Node(%d, %s): realize: port not connected", ((DefaultNodeHolder) host).id, host.getName());
            return -1;
        }

        if (null == sinkPortLink) {
            Log.fd(TAG, "Node(%d, %s): realize: port not connected", ((DefaultNodeHolder) host).id, host.getName());
            return -1;
        }

        return 0;
    }

    @Override
    public final void setSinkPortLink(int port, ProducerPort link) {
        if (0 != port) throw new IndexOutOfBoundsException();
        sinkPortLink = (SimplePushPort)link;
    }

    @Override
    public final void setSourcePortLink(int port, ConsumerPort link) {
        if (0 != port) throw new IndexOutOfBoundsException();
        sourcePortLink = (SimplePullPort)link;
    }

    @Override
    public final int start() {
        // Allocation in consumeSample depends on bufferSize, so starting without a size set by
        // setBufferSize is rejected.
        if (0 == bufferSize) {
            throw new IllegalStateException("buffer size not set: " + bufferSize);
        }

        return 0;
    }

    @Override
    public final int stop() {
        return 0;
    }

    @Override
    public final ConsumerPort getSinkPort(int port) {
        if (0 == port) {
            return this;
        }
        return null;
    }

    @Override
    public final ProducerPort getSourcePort(int port) {
        if (0 == port) {
            return this;
        }
        return null;
    }

    public final void setBufferSize(int size) {
        bufferSize = size;
    }

    public final void setStartTime(long startTimeUs) {
        this.startTimeUs = startTimeUs;
    }

    private static final String TAG = "SampleQueue";

    private static final int kMessageSampleAvailable = 1;

    private static final int kStatusEndOfStream = 1;

    private static final int kMaxQueueSize = 10;
}
