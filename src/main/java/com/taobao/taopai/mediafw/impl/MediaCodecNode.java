/*
 * Base media node that drives an Android MediaCodec through a MediaCodecClientV21 running on the
 * given looper. start, stop and unrealize only send messages to that client, which calls back into
 * the dispatch methods. Those methods do the codec work and post a state message, and
 * onNodeMessage turns it into a host state change. In buffer mode, each free input buffer is
 * offered to the upstream port through addSampleBuffer. Upstream later fills it and queues it back
 * through writeSample or writeEndOfStream. Output buffers go to the subclass's
 * doOutputBufferAvailable. Codec failures are reported through host.sendError with a numeric code.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.Surface;

import androidx.annotation.Nullable;

import com.taobao.taopai.media.MediaCodecContext;
import com.taobao.taopai.mediafw.AllocateBufferSinkPort;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.UseBufferSourcePort;
import com.taobao.tixel.logging.Log;

import java.nio.ByteBuffer;

public abstract class MediaCodecNode extends AbstractMediaNode
    implements AllocateBufferSinkPort
{
    private static final String TAG = "MediaCodec";

    // node state messages posted to the host
    private static final int STATE_MSG_START = 0;
    private static final int STATE_MSG_STOP = 1;
    private static final int STATE_MSG_UNREALIZE = 2;

    // messages sent to the codec client
    private static final int CLIENT_MSG_END_OF_STREAM = 4;
    private static final int CLIENT_MSG_START = 6;
    private static final int CLIENT_MSG_STOP = 7;
    private static final int CLIENT_MSG_UNREALIZE = 9;

    /**
     * Owns the codec callbacks and the looper thread that the dispatch methods run on.
     */
    private MediaCodecClientV21 mMediaCodecClient;

    protected final MediaCodec instance;
    private final MediaFormat inputFormat;
    /**
     * Holds the allocation policy given at construction; one bit of it decides whether the codec
     * is stopped at stop or at unrealize.
     */
    private final int policyBitSet;
    private Surface inputSurface;
    private MediaFormat outputFormat;

    private final boolean hasOutputSurface;

    private UseBufferSourcePort<ByteBuffer> sinkPortLink;
    protected int status = 0;

    /**
     * Lets a subclass rewrite the codec's reported output format before it is stored and the host
     * is told that the source port is configured.
     */
    public static void applyOutputFormat(MediaCodecNode node, MediaFormat mediaFormat) {
        node.outputFormat = node.onOutputFormatAvailable(mediaFormat);
        node.host.onSourcePortConfigured();
    }

    public MediaCodecNode(MediaNodeHost host, Looper looper, MediaCodecContext codecContext, boolean hasOutputSurface, int allocationPolicy) {
        super(host);
        this.instance = codecContext.getMediaCodec();
        this.policyBitSet = allocationPolicy;
        this.inputFormat = codecContext.getMediaFormat();
        this.hasOutputSurface = hasOutputSurface;

        mMediaCodecClient = new MediaCodecClientV21(instance, this, looper);
    }

    @Override
    public ConsumerPort getSinkPort(int index) {
        // When the input format asks for surface input, frames arrive through the input surface,
        // so there is no buffer sink port.
        if (0 == index && ! isSurfaceModeInput()) {
            return this;
        }
        return null;
    }

    @Override
    public void setSinkPortLink(int index, ProducerPort port) {
        if (0 == index && ! isSurfaceModeInput()) {
            sinkPortLink = (UseBufferSourcePort<ByteBuffer>) port;
        }
    }

    // onInputBufferAvailable
    private void doInputBufferAvailable(int index) {
        Log.fv(TAG, "Node(%d, %s): onInputBufferAvailable: %d", ((DefaultNodeHolder) host).id, host.getName(), index);

        ByteBuffer buffer = null;
        try {
            // Read through the client's codec reference; a failure reports code 773 and the buffer
            // stays unoffered.
            buffer = mMediaCodecClient.mMediaCodec.getInputBuffer(index);
        } catch (Throwable e) {
            Log.fe(TAG, e, "Node(%d, %s): getInputBuffer %d", ((DefaultNodeHolder) host).id, host.getName(), index);
            host.sendError(e, 773);
        }
        if (null == buffer) {
            return;
        }
        // Clearing resets position and limit so the producer can write from offset 0 up to full
        // capacity.
        buffer.clear();
        sinkPortLink.addSampleBuffer(index, buffer);
    }

    /**
     * Queue failures are logged here and sent to the host as an error.
     */
    private void guardedQueueInput(int index, int offset, int size, long presentationTimeUs, int flags) {
        try {
            instance.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
        } catch (Throwable e) {
            Log.fe(TAG, e, "Node(%d, %s): queueInputBuffer index=%d offset=%d size=%d pts=%d flags=%d", ((DefaultNodeHolder) host).id, host.getName(), index, offset, size, presentationTimeUs, flags);
            host.sendError(e, 768);
        }
    }

    @Override
    public final void writeEndOfStream(MediaSample sample) {
        // The sample id is the codec input buffer index that was offered in addSampleBuffer.
        int index = (int)sample.id;
        Log.fv(TAG, "Node(%d, %s): queueInputBuffer index=%d EOS", ((DefaultNodeHolder) host).id, host.getName(), index);
        guardedQueueInput(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    }

    @Override
    public final boolean writeSample(Object object) {
        MediaSample<ByteBuffer> sample = (MediaSample<ByteBuffer>) object;
        ByteBuffer buffer = sample.buffer;
        int index = (int)sample.id;
        // Offset and size come from the buffer's position and remaining bytes, for example
        // position 0 with 4096 remaining queues 4096 bytes from offset 0.
        int offset = buffer.position();
        int size = buffer.remaining();
        long presentationTimeUs = sample.pts;
        int flags = sample.flags;
        Log.fv(TAG, "Node(%d, %s): queueInputBuffer index=%d %d +%d pts=%d flags=%d", ((DefaultNodeHolder) host).id, host.getName(), index, offset, size, presentationTimeUs, flags);
        guardedQueueInput(index, offset, size, presentationTimeUs, flags);
        // Returns true even when queueing failed; that failure only shows up as the error sent to
        // the host.
        return true;
    }

    public final void dispatchInputBufferAvailable(int index) {
        try {
            doInputBufferAvailable(index);
        } catch (Throwable e) {
            host.sendError(e, 768);
        }
    }

    protected abstract void doOutputBufferAvailable(int index, MediaCodec.BufferInfo bufferInfo) throws Throwable;

    public final void dispatchStart() {
        int err = 0;
        try {
            // A non-null surface means the codec takes surface input; it is stored and announced
            // on the host's callback thread rather than this one.
            Surface surface = mMediaCodecClient.start();
            if (null != surface) {
                this.host.postCallback(() -> {
                    inputSurface = surface;
                    host.onSourcePortConfigured();
                });
            }
        } catch (Throwable e) {
            err = -1;
            this.host.sendError(e, 768);
        }
        // The start result is always posted, with -1 on failure, so onNodeMessage settles on
        // EXECUTING or IDLE.
        host.postMessage(STATE_MSG_START, err);
    }

    public final void dispatchStop() {
        try {
            // With this policy bit set the codec stops here; without it, dispatchUnrealize stops
            // it instead, so only one of the two paths calls stop.
            if ((policyBitSet & 0x40000000) != 0) {
                instance.stop();
            }
        } catch (Throwable e) {
            this.host.sendError(e, 768);
        }
        host.postMessage(STATE_MSG_STOP, 0);
    }

    public final void dispatchUnrealize() {
        try {
            if ((policyBitSet & 0x40000000) == 0) {
                instance.stop();
            }
        } catch (Throwable e) {
            this.host.sendError(e, 768);
        }

        host.postMessage(STATE_MSG_UNREALIZE, 0);
    }

    @Override
    protected final void onSinkPortLinkEndOfStream(int index) {
        mMediaCodecClient.sendMessage(CLIENT_MSG_END_OF_STREAM);
    }

    @Override
    public final void onNodeMessage(int what, int err) {
        switch (what) {
            case STATE_MSG_START:
                // Anything but 0 means start failed, so the node falls back to IDLE.
                host.onStateChanged(0  == err ? MediaNode.State.EXECUTING : MediaNode.State.IDLE);
                break;
            case STATE_MSG_STOP:
                host.onStateChanged(MediaNode.State.IDLE);
                break;
            case STATE_MSG_UNREALIZE:
                host.onStateChanged(MediaNode.State.LOADED);
                break;
        }
    }

    @Override
    public final int start() {
        int err = onBeforeStart();
        if (err < 0) {
            return err;
        }
        mMediaCodecClient.sendMessage(CLIENT_MSG_START);
        // Returns 1 before the codec has started; the real outcome arrives later through
        // STATE_MSG_START.
        return 1;
    }

    @Override
    public final int stop() {
        mMediaCodecClient.sendMessage(CLIENT_MSG_STOP);
        return 1;
    }

    @Override
    public final int unrealize() {
        mMediaCodecClient.sendMessage(CLIENT_MSG_UNREALIZE);
        return 1;
    }

    public final MediaFormat getOutputFormat() {
        // Checks the calling thread, since outputFormat is written from the output-format callback
        // path.
        host.threadGuard();
        return outputFormat;
    }

    public final MediaFormat getInputFormat() {
        return inputFormat;
    }

    public final Surface getInputSurface() {
        return this.inputSurface;
    }

    protected final boolean isSurfaceModeInput() {
        // Surface input is detected only from KEY_COLOR_FORMAT being COLOR_FormatSurface; a format
        // without that key uses buffer input.
        return this.inputFormat.containsKey(MediaFormat.KEY_COLOR_FORMAT)
            && MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface == this.inputFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
    }

    protected final boolean isSurfaceModeOutput() {
        return this.hasOutputSurface;
    }

    protected MediaFormat onOutputFormatAvailable(MediaFormat outputFormat) {
        return outputFormat;
    }

    @Nullable
    protected final ByteBuffer guardedGetOutputBuffer(int index) {
        try {
            return mMediaCodecClient.mMediaCodec.getOutputBuffer(index);
        } catch (Throwable e) {
            Log.fe(TAG, e, "Node(%d, %s): getOutputBuffer %d", ((DefaultNodeHolder) host).id, host.getName(), index);
            host.sendError(e, 772);
            return null;
        }
    }

    protected final void guardedReleaseOutputBuffer(int index, long renderTimeNs) {
        try {
            mMediaCodecClient.mMediaCodec.releaseOutputBuffer(index, renderTimeNs);
        } catch (Throwable e) {
            Log.fe(TAG, e, "Node(%d, %s): guardedReleaseOutputBuffer", ((DefaultNodeHolder) host).id, host.getName());
            host.sendError(e, 770);
        }
    }

    /**
     * This overload goes through the codec held directly by the node, does not render, and catches
     * only Exception.
     */
    protected final void guardedReleaseOutputBuffer(int index) {
        try {
            instance.releaseOutputBuffer(index, false);
        } catch (Exception x) {
            Log.e(TAG, "guardedReleaseOutputBuffer", x);
            host.sendError(x, 770);
        }
    }

    protected int onBeforeStart() {
        // In buffer mode a connected sink port is required, because input buffers are handed out
        // through it.
        if (!isSurfaceModeInput() && null == sinkPortLink) {
            Log.fi(TAG, "Node(%d, %s) sink port not connected", ((DefaultNodeHolder) host).id, host.getName());
            return -1;
        }
        return 0;
    }

    @Override
    public final void close() {
        // Releases the codec; later calls on instance would fail, so this must come after stop or
        // unrealize.
        instance.release();
    }
}
