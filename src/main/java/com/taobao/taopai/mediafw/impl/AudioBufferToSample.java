/*
 * Receives PCM packets pushed by an external byte-buffer source into consumeSample. start
 * registers this node with the source and stop waits for the source to finish stopping. Each
 * packet is copied into a free downstream buffer obtained with dequeueSample and sent with
 * enqueueSample. Its pts is computed from the running count of samples already sent divided by the
 * sample rate. When configure sets up a resampler, packets are staged in the fallback buffer and
 * converted, and one packet may fill several downstream buffers. configure must run before packets
 * arrive, because sampleByteSize and sampleRate are used as divisors.
 */
package com.taobao.taopai.mediafw.impl;

import androidx.annotation.Nullable;

import com.taobao.taopai.media.ff.ResampleContext;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.TypedConsumerPort;
import com.taobao.taopai.mediafw.TypedReader;
import com.taobao.taopai.util.ContextUtil;
import com.taobao.tixel.api.mediafw.ExternalByteBufferSource;
import com.taobao.tixel.logging.Log;

import java.nio.ByteBuffer;
import java.util.concurrent.Future;

/**
 * Read audio packets from an ExternalByteBufferSource, and send out audio
 * samples at period of a certain frame size.
 *
 * The implementation also supports audio re-sampling.
 */
public final class AudioBufferToSample
    extends AbstractUseBufferNode<ByteBuffer>
    implements TypedConsumerPort<ByteBuffer>
{
    private final ExternalByteBufferSource device;
    /**
     * A scratch buffer of 8192 bytes. On the fast path it swallows packets that are dropped. On
     * the resampling path it stages every packet as the resampler's input.
     */
    private final ByteBuffer fallback = ByteBuffer.allocateDirect(8192);

    private int sampleByteSize;
    /**
     * The running count of sample frames already sent, from which each outgoing pts is derived.
     */
    private long sampleCount;
    private int sampleRate;
    private ResampleContext resampler;

    public AudioBufferToSample(MediaNodeHost host, @Nullable ExternalByteBufferSource device) {
        super(host);
        this.device = device;
    }

    public final void configure(int inSampleRate, int inPcmEncoding
            , int inChannelCount, int outSampleRate) {
        sampleRate = inSampleRate;
        // The frame size is two bytes per channel regardless of inPcmEncoding. For example, stereo
        // gives 4 bytes per frame.
        sampleByteSize = inChannelCount * 2;

        // Equal rates leave resampler untouched, so consumeSample takes readSampleFast unless an
        // earlier configure call created one.
        if (outSampleRate == inSampleRate)
        {
            // no resample
        }
        else
        {
            ResampleContext resampler = null;
            long inChannelLayout = ContextUtil.getDefaultChannelLayout(inChannelCount);
            // A layout of 0 marks a channel count with no default layout. The resampler stays null
            // and packets pass through unconverted.
            if (0 == inChannelLayout) {
                Log.fe(TAG, "unsupported channel count: %d", inChannelCount);
            } else {
                resampler = new ResampleContext();
                // Input and output use the same channel layout, so only the sample rate is
                // converted.
                int ret = resampler.configure(inChannelLayout, 1, inSampleRate
                        , inChannelLayout, 1, outSampleRate);
                if (ret != 0) {
                    Log.fe(TAG, "failed to create resampler: %d", ret);
                    // A failed configuration closes the native context and stores null, so
                    // consumeSample falls back to the fast path.
                    resampler.close();
                    resampler = null;
                }
            }
            this.resampler = resampler;
        }
    }

    @Override
    public final int consumeSample(TypedReader<ByteBuffer> reader) {
        int ret;

        if (null == resampler) {
            ret = readSampleFast(reader);
        }
        else {
            ret = readAndResample(reader);
        }

        return ret;
    }

    @Override
    public final int start() {
        if (null != device) {
            // Registers this node as the receiver, after which the device delivers packets through
            // consumeSample.
            device.startReceiving(this);
        }

        return 0;
    }

    @Override
    public final int stop() throws Throwable {
        if (null != device) {
            // Blocks until the device has fully stopped when it hands back a future, so no packet
            // arrives after stop returns.
            Future<?> future = device.stopReceiving();
            if (null != future) {
                future.get();
            }
        }

        return 0;
    }

    /**
     * Read a packet from reader.
     *
     * It's assumed that packet size equals to sample size.
     */
    private int readSampleFast(TypedReader<ByteBuffer> reader) {
        int ret;

        MediaSample<ByteBuffer> sample = dequeueSample();

        if (null != sample) {
            ret = reader.readSample(sample.buffer);
            // Only a positive byte count is sent on. A zero or negative result hands the buffer
            // back with cancelSample, and the reader's result is returned unchanged.
            if (0 < ret) {
                Log.fw(TAG, "Node(%d, %s): read sample size %d", ((DefaultNodeHolder) host).id, host.getName(), ret);
                sample.buffer.limit(ret);
                int sampleCount = ret / sampleByteSize;
                // The pts counts only the frames sent before this packet. For example, with 4-byte
                // frames at 44100 Hz and 4096-byte packets (1024 frames), the first pts is 0 and
                // the second is 1000000*1024/44100 = 23219 µs.
                sample.pts = (1000000 * this.sampleCount) / sampleRate;
                this.sampleCount += sampleCount;

                Log.fv(TAG, "readSampleFast, sending sample pts=%d", this.sampleCount);
                enqueueSample(sample);
            } else {
                // release this buffer
                cancelSample(sample);
            }
        }
        else {
            // no idle buffer on downstream, read into the fallback buffer and drop this
            // audio packet.
            Log.fw(TAG, "Node(%d, %s): dropping audio sample", ((DefaultNodeHolder) host).id, host.getName());

            // Clearing gives the reader the full 8192 bytes; the data read here is then discarded.
            fallback.clear();
            ret = reader.readSample(fallback);
        }

        return ret;
    }

    /**
     * Resampling implementation.
     *
     * @param reader the source the audio data is read from
     */
    private int readAndResample(TypedReader<ByteBuffer> reader) {
        // Every packet is read into the fallback first, even when no downstream buffer is free. In
        // that case the packet is consumed but produces no output.
        fallback.clear();

        int ret = reader.readSample(fallback);

        if (0 < ret) {
            MediaSample<ByteBuffer> dst = dequeueSample();
            if (null != dst) {
                dst.pts = 1000000 * this.sampleCount / this.sampleRate;

                // Capacities and counts are in frames, not bytes, as the resampler expects.
                int dstCapacity = dst.buffer.capacity() / sampleByteSize;
                ByteBuffer srcBuffer = fallback;
                int srcCount = ret / sampleByteSize;

                // The resampler writes at most dstCapacity frames and returns how many it wrote.
                // Any converted data that does not fit stays buffered inside the resampler for the
                // loop below.
                int dstCount = resampler.convert(dst.buffer, dstCapacity, srcBuffer, srcCount);
                dst.buffer.limit(sampleByteSize * dstCount);

                Log.fv(TAG, "readAndResample, sending sample pts=%d", this.sampleCount);
                enqueueSample(dst);
                sampleCount += dstCount;

                // Drains output the resampler still holds into further downstream buffers, but
                // only whole buffers. The first buffer that cannot be filled completely is handed
                // back and the remainder waits for the next packet.
                for (;;) {
                    dst = dequeueSample();
                    if (null == dst) {
                        break;
                    }

                    dstCapacity = dst.buffer.capacity() / sampleByteSize;
                    // stop unless the resampler holds enough samples to fill this buffer
                    if (resampler.getOutSampleCount() < dstCapacity) {
                        cancelSample(dst);
                        break;
                    }

                    dst.pts = 1000000 * this.sampleCount / this.sampleRate;
                    // Passing no input makes convert emit only frames already buffered in the
                    // resampler.
                    dstCount = resampler.convert(dst.buffer, dstCapacity, null, 0);
                    dst.buffer.limit(sampleByteSize * dstCount);

                    Log.fv(TAG, "readBuffered sending sample pts=%d", this.sampleCount);
                    enqueueSample(dst);
                    sampleCount += dstCount;
                }
            }
        }

        return ret;
    }

    private static final String TAG = "AudioBufferToSample";
}
