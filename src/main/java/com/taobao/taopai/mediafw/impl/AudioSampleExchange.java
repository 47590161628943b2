/*
 * Repacks PCM samples arriving from upstream into output buffers lent by downstream, so that
 * output packet sizes follow the downstream buffers. All work runs on the node's handler thread.
 * writeSample and addSampleBuffer run inline there, or post a message that ends in doInput or
 * doOutput. Both of those queue their item and call doExchange, which copies bytes from the head
 * input into the head output until either queue runs out. A filled output is written to the source
 * link, and a fully consumed input is released back to the sink link by its id. End of stream is
 * recorded by doSinkPortLinkEndOfStream and delivered by doCheckedEndOfStream, which doExchange
 * calls again after every exchange. configure must run first, because sampleRate and
 * sampleByteSize are used as divisors.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Looper;

import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.IndexedSampleSourcePort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.TypedWriterPort;
import com.taobao.taopai.mediafw.UseBufferSourcePort;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.android.media.MediaFormatSupport;
import com.taobao.tixel.logging.Log;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

public final class AudioSampleExchange extends AbstractHandlerNode implements TypedWriterPort, UseBufferSourcePort {
    /**
     * Upstream samples waiting to be copied. The head may already be partly read, with its buffer
     * position marking how far.
     */
    private ArrayDeque<MediaSample<ByteBuffer>> inQueue = new ArrayDeque<MediaSample<ByteBuffer>>();
    /**
     * Downstream buffers waiting to be filled. The head may already be partly filled by earlier
     * inputs.
     */
    private ArrayDeque<MediaSample<ByteBuffer>> outQueue = new ArrayDeque<MediaSample<ByteBuffer>>();

    private IndexedSampleSourcePort sinkPortLink;
    private TypedWriterPort<MediaSample<ByteBuffer>> sourcePortLink;

    /**
     * Holds the two kStatusEndOfStream bits: received from upstream, and already sent downstream.
     */
    private int status;
    private int sampleRate;
    private int sampleByteSize;
    /**
     * Frames of the head input already copied into earlier outputs. It offsets the timestamps of
     * the next fresh output taken from that input.
     */
    private int packetSampleCount;

    public AudioSampleExchange(MediaNodeHost host, Looper looper) {
        super(host, looper);
    }

    private void doCheckedEndOfStream() {
        if (0 == (status & kStatusEndOfStreamReceived)) {
            // input not eos'ed
            return;
        }

        if (0 != (status & kStatusEndOfStreamSent)) {
            // already sent
            return;
        }

        // If input is still pending, the end-of-stream flag is put on the last queued input.
        // doExchange then copies it into the final output, and the status is marked as sent
        // already.
        if (!inQueue.isEmpty()) {
            MediaSample<ByteBuffer> sample = inQueue.getLast();
            sample.flags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
            status |= kStatusEndOfStreamSent;
        }
        else if (!outQueue.isEmpty()) {
            // With no input left, a spare output is sent empty. flip after clear leaves position
            // and limit at 0. If both queues are empty nothing happens, and a later doExchange
            // call tries again.
            MediaSample<ByteBuffer> sample = outQueue.removeFirst();
            sample.buffer.flip();
            sample.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;

            sourcePortLink.writeSample(sample);

            status |= kStatusEndOfStreamSent;
        }
    }

    private void doExchange() {
        while ( ! inQueue.isEmpty() ) {
            if (outQueue.isEmpty()) {
                break;
            }

            MediaSample<ByteBuffer> in = inQueue.peekFirst();
            MediaSample<ByteBuffer> out = outQueue.peekFirst();

            if (0 == out.buffer.position()) {
                // set timestamps of a fresh output packet
                out.pts = in.pts + (packetSampleCount * 1000000L / sampleRate);
                out.dts = in.dts + (packetSampleCount * 1000000L / sampleRate);
            }

            // The output ends up with the flags of the last input copied into it, without end of
            // stream while that input still has data left.
            out.flags = in.flags;

            int inRemains = in.buffer.remaining();
            int outRemains = out.buffer.remaining();

            // The input fits with room to spare, so all of it is copied and the input is finished.
            if (inRemains < outRemains) {
                out.buffer.put(in.buffer);

                Log.fv(TAG, "Node(%d, %s): partial packet size=%d flags=%d pts=%d ", ((DefaultNodeHolder) host).id, host.getName()
                    , inRemains, out.flags, out.pts);

                // Without end of stream, the output stays at the head of outQueue with a non-zero
                // position, so the next input tops it up and keeps its timestamps. With end of
                // stream, it is flipped to the bytes written and sent short.
                if (0 == (out.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM)) {
                    out = null;
                }
                else {
                    out.buffer.flip();
                    outQueue.removeFirst();
                }

                inQueue.removeFirst();

                // reset read position
                packetSampleCount = 0;
            }
            else {
                int inLimit = in.buffer.limit();
                // The input limit is narrowed for the moment so put copies exactly outRemains
                // bytes, then restored so the rest of the input stays readable.
                in.buffer.limit(in.buffer.position() + outRemains);
                out.buffer.put(in.buffer);
                in.buffer.limit(inLimit);

                // The output is now full, and rewind exposes its whole capacity to the receiver.
                out.buffer.rewind();
                Log.fv(TAG, "Node(%d, %s): send packet size=%d flags=%d pts=%d ", ((DefaultNodeHolder) host).id, host.getName()
                    , outRemains, out.flags, out.pts);

                outQueue.removeFirst();

                // The input still has bytes left, so it stays at the head for the next output and
                // is not released. The end-of-stream flag is removed because more data follows.
                if (inRemains > outRemains) {
                    packetSampleCount += outRemains / sampleByteSize;
                    out.flags &= ~MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                    in = null;
                }
                else {
                    inQueue.removeFirst();
                    packetSampleCount = 0;
                }
            }

            // Only an input whose bytes have all been copied reaches here, and it is handed back
            // upstream by its id.
            if (null != in) {
                Log.fv(TAG, "Node(%d, %s): releasing one in sample", ((DefaultNodeHolder) host).id, host.getName());
                sinkPortLink.releaseSample( in.id, Long.MAX_VALUE );
            }

            if (null != out) {
                Log.fv(TAG, "Node(%d, %s): releasing one out sample", ((DefaultNodeHolder) host).id, host.getName());
                // Sending an output that carries the flag counts as the end-of-stream delivery, so
                // doCheckedEndOfStream will not send another.
                if (0 != (MediaCodec.BUFFER_FLAG_END_OF_STREAM & out.flags)) {
                    status |= kStatusEndOfStreamSent;
                }
                sourcePortLink.writeSample(out);
            }
        }

        doCheckedEndOfStream();
    }

    @Override
    public final void addSampleBuffer(int address, Object object) {
        ByteBuffer buffer = (ByteBuffer) object;
        // Runs inline on the handler thread and reports failures to the host. From any other
        // thread, the buffer is posted as a message instead.
        if (ThreadCompat.isCurrentThread(handler)) {
            try {
                doOutput(address, buffer);
            }
            catch (Throwable error) {
                host.sendError(error, 263);
            }
        }
        else {
            handler.obtainMessage(MSG_ADD_SAMPLE_BUFFER, address, 0, buffer).sendToTarget();
        }
    }

    public final void configure(MediaFormat format) {
        sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        // The encoding defaults to 16-bit PCM when the format does not state one.
        int pcmEncoding = MediaFormatSupport.getInteger(format, MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT);
        int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        // An encoding other than the three handled leaves the frame size at 0. 16-bit stereo gives
        // 4 bytes per frame.
        sampleByteSize = 0; // unknown encoding
        switch (pcmEncoding) {
            case AudioFormat.ENCODING_PCM_16BIT: {
                sampleByteSize = 2 * channels;
            }
            break;

            case AudioFormat.ENCODING_PCM_8BIT: {
                sampleByteSize = 1 * channels;
            }
            break;

            case AudioFormat.ENCODING_PCM_FLOAT: {
                sampleByteSize = 4 * channels;
            }
            break;
        }
    }

    @Override
    protected final void doInput(Object object) {
        MediaSample<ByteBuffer> sample = (MediaSample<ByteBuffer>) object;
        inQueue.addLast(sample);
        Log.fv(TAG, "Node(%d, %s): doInput in=%d", ((DefaultNodeHolder) host).id, host.getName(), inQueue.size());
        doExchange();
    }

    @Override
    protected final void doOutput(int address, Object object) {
        MediaSample<ByteBuffer> out = new MediaSample<>();
        out.id = address;
        out.buffer = (ByteBuffer) object;
        // Clearing makes the whole capacity writable and its position 0, which marks the output as
        // fresh for timestamping in doExchange.
        out.buffer.clear();

        outQueue.addLast(out);
        Log.fv(TAG, "Node(%d, %s): doOutput out=%d", ((DefaultNodeHolder) host).id, host.getName(), outQueue.size());
        doExchange();
    }

    @Override
    protected final void doSinkPortLinkEndOfStream(int port) {
        // Only the received bit is set here. The end of stream is delivered once the queues allow,
        // here or in a later doExchange.
        status |= kStatusEndOfStreamReceived;

        doCheckedEndOfStream();
    }

    @Override
    protected final int onBeforeStart() {
        // Both links must be connected before starting; either missing link fails with -1.
        if (null == sourcePortLink) {
            Log.fi(TAG, "Node(%d, %s): source port not connected", ((DefaultNodeHolder) host).id, host.getName());
            return -1;
        }

        if (null == sinkPortLink) {
            Log.fi(TAG, "Node(%d, %s): sink port not connected", ((DefaultNodeHolder) host).id, host.getName());
            return -1;
        }

        return 0;
    }

    @Override
    public final void setSinkPortLink(int port, ProducerPort link) {
        if (0 != port) throw new IndexOutOfBoundsException();
        sinkPortLink = (IndexedSampleSourcePort) link;
    }

    @Override
    public final void setSourcePortLink(int port, ConsumerPort link) {
        if (0 != port) throw new IndexOutOfBoundsException();
        sourcePortLink = (TypedWriterPort<MediaSample<ByteBuffer>>) link;
    }

    @Override
    public final boolean writeSample(Object sample) {
        MediaSample<ByteBuffer> ms = (MediaSample<ByteBuffer>) sample;
        if (ThreadCompat.isCurrentThread(handler)) {
            try {
                doInput(ms);
            }
            catch (Throwable error) {
                host.sendError(error, 262);
            }
        }
        else {
            handler.obtainMessage(MSG_WRITE_SAMPLE, 0, 0, ms).sendToTarget();
        }
        // Always reports acceptance, whether the sample was handled now or posted to the handler
        // thread.
        return true;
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

    private static final String TAG = "ByteBufferSampleXCHG";

    private static final int MSG_WRITE_SAMPLE = 6;
    private static final int MSG_ADD_SAMPLE_BUFFER = 7;

    private static final int kStatusEndOfStreamReceived = 0x01;
    private static final int kStatusEndOfStreamSent = 0x02;
}
