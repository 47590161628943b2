/*
 * A pipeline node that takes decoded output buffers from a MediaCodec and writes each non-empty
 * one to its linked writer. Each sample's id is the codec buffer index, so that releaseSample can
 * hand the buffer back to the codec. In surface output mode the sample carries no buffer.
 * Timestamps can be forced to rise by a minimum step, and a policy bit can adjust the reported
 * output format. End of stream is signalled downstream whenever a buffer carries the end-of-stream
 * flag.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Looper;

import com.taobao.taopai.media.MediaCodecContext;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.IndexedSampleSourcePort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.TypedWriterPort;
import com.taobao.tixel.android.media.MediaFormatSupport;
import com.taobao.tixel.logging.Log;

import java.nio.ByteBuffer;

import com.taobao.tixel.media.PolicyBitSet;

public final class MediaCodecDecoder extends MediaCodecNode implements IndexedSampleSourcePort {

    private static final String TAG = "AMCDecoder";

    private final int policySet;
    private TypedWriterPort sourcePortLink;
    /**
     * 0 disables pts spacing; setFrameIntervalMin sets it to 10 µs.
     */
    private long frameIntervalMinUs = 0;
    /**
     * Starting at Long.MIN_VALUE means the first frame keeps its pts unless that pts is below
     * Long.MIN_VALUE + 10.
     */
    private long lastOutputTimeUs = Long.MIN_VALUE;

    public MediaCodecDecoder(MediaNodeHost host, Looper looper, MediaCodecContext context, boolean surfaceOutput) {
        super(host, looper, context, surfaceOutput, 0);
        policySet = 0;
    }

    public MediaCodecDecoder(MediaNodeHost host, Looper looper, MediaCodecContext context, int policySet) {
        // This constructor always uses surface output.
        super(host, looper, context, true, 0);
        this.policySet = policySet;
    }

    public final void setFrameIntervalMin() {
        frameIntervalMinUs = 10;
    }

    @Override
    protected final void doOutputBufferAvailable(int index, MediaCodec.BufferInfo bufferInfo) {
        if (0 < bufferInfo.size) {
            ByteBuffer outputBuffer;

            if (isSurfaceModeOutput()) {
                outputBuffer = null;
            }
            else {
                // When no output buffer is available, no sample is written, but end of stream is
                // still signalled if the flag is set.
                outputBuffer = guardedGetOutputBuffer(index);
                if (null == outputBuffer) {
                    if (0 < (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM)) {
                        host.notifySourcePortEndOfStream(0);
                    }
                    return;
                }
                outputBuffer.position(bufferInfo.offset);
                outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
            }

            final MediaSample<ByteBuffer> sample = new MediaSample<ByteBuffer>();

            long pts = bufferInfo.presentationTimeUs;

            if (0 < frameIntervalMinUs) {
                // Example: with a last pts of 1000 and a minimum of 10, a frame at 1005 becomes
                // 1010, and the next threshold is 1020.
                if (pts < lastOutputTimeUs + frameIntervalMinUs) {
                    Log.fw("AMCDecoder", "Node(%s): fixing pts %d < %d + %d", host.getLongName(), pts, lastOutputTimeUs, frameIntervalMinUs);
                    pts = lastOutputTimeUs + frameIntervalMinUs;
                }
            }

            // The adjusted pts is remembered, so spacing is measured from the value actually sent.
            lastOutputTimeUs = pts;

            sample.pts = pts;
            sample.flags = bufferInfo.flags;
            sample.id = index;
            sample.buffer = outputBuffer;
            sourcePortLink.writeSample(sample);
        }
        else {
            // Empty buffers are handed straight back to the codec.
            guardedReleaseOutputBuffer(index);
        }

        if (0 < (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM)) {
            host.notifySourcePortEndOfStream(0);
        }
    }

    @Override
    protected final int onBeforeStart() {
        if (null == sourcePortLink) {
            Log.fd(TAG, "Node(%d, %s): source port is not connected", ((DefaultNodeHolder) host).id, host.getName());
            return -1;
        }

        return super.onBeforeStart();
    }

    @Override
    protected final MediaFormat onOutputFormatAvailable(MediaFormat format) {
        final int poc = policySet;
        // With the color-description policy bit set, the decoded format's color description is
        // corrected from the input format before it is reported.
        if (0 != (poc & PolicyBitSet.POLICY_FIX_DECODER_COLOR_DESCRIPTION)) {
            MediaFormatSupport.fixColorDescription(format, getInputFormat());
        }

        return format;
    }

    @Override
    public final ProducerPort getSourcePort(int port) {
        return port == 0 ? this : null;
    }

    @Override
    public final void releaseSample(int port, long ts) {
        Log.fv(TAG, "Node(%d, %s): releaseSample %d", ((DefaultNodeHolder) host).id, host.getName(), port);
        // Long.MAX_VALUE marks a release without a timestamp; any other ts goes to the timestamped
        // release.
        if (Long.MAX_VALUE == ts) {
            guardedReleaseOutputBuffer(port);
        } else {
            guardedReleaseOutputBuffer(port, ts);
        }
    }

    @Override
    public final void setSourcePortLink(int port, ConsumerPort link) {
        if (0 != port) {
            throw new IndexOutOfBoundsException();
        }
        this.sourcePortLink = (TypedWriterPort) link;
    }
}
