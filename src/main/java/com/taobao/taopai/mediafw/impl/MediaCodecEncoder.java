/*
 * Encoder node that turns MediaCodec output buffers into media samples written to its single
 * downstream port. Codec-config buffers go to the onReceiveCodecConfig hook and are released at
 * once. Every other buffer has its timestamp rebased so the first output starts at zero. A buffer
 * with data is handed downstream still owned by the codec, and the downstream side must return it
 * through releaseSample. Start is refused until setSourcePortLink has connected port 0.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaCodec;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.taobao.taopai.media.MediaCodecContext;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.IndexedSampleSourcePort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.TypedWriterPort;
import com.taobao.tixel.logging.Log;

import java.nio.ByteBuffer;

public abstract class MediaCodecEncoder extends MediaCodecNode
    implements IndexedSampleSourcePort
{
    private static final String TAG = "MediaCodecEncoder";

    /**
     * Long.MAX_VALUE marks that no output buffer has been seen yet; the first real buffer's
     * timestamp replaces it and becomes the base.
     */
    private long firstBufferTimestamp = Long.MAX_VALUE;

    private TypedWriterPort sourcePortLink;

    public MediaCodecEncoder(@NonNull MediaNodeHost host, @NonNull Looper looper, @NonNull MediaCodecContext codecContext, int allocationPolicy) {
        super(host, looper, codecContext, false, allocationPolicy);
    }

    @Override
    protected final void doOutputBufferAvailable(int index, MediaCodec.BufferInfo info) {
        // Config buffers carry codec setup data rather than frames, so they never reach the
        // downstream port or the timestamp base.
        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) > 0) {
            ByteBuffer buffer = guardedGetOutputBuffer(index);
            if (buffer != null) {
                onReceiveCodecConfig();
            }
            // Released even when fetching the buffer failed, so the codec gets the slot back
            // either way.
            guardedReleaseOutputBuffer(index);
            Log.fd(TAG, "Node(%d, %s): skipping codec config size=%d", ((DefaultNodeHolder) host).id, host.getName(), info.size);
            return;
        }

        //normalize PTS ( base close to zero )
        if (Long.MAX_VALUE == this.firstBufferTimestamp) {
            // Example: first buffer at 5000000 becomes 0 and stores 5000000; a later buffer at
            // 5033000 becomes 33000.
            this.firstBufferTimestamp = info.presentationTimeUs;
            info.presentationTimeUs = 0;
        } else {
            info.presentationTimeUs -= this.firstBufferTimestamp;
        }

        Log.fv(TAG, "Node(%d, %s): output buffer size=%d pts=%d flag=%d", ((DefaultNodeHolder) host).id, host.getName(), info.size, info.presentationTimeUs, info.flags);

        // A buffer with data is not released here; it stays with the codec until releaseSample is
        // called with the same index.
        if (info.size > 0) {
            ByteBuffer buffer = guardedGetOutputBuffer(index);
            if (buffer  != null) {
                onBeforeWriteOutputBuffer(info);
                // The limit is set before the position because setting a position past the current
                // limit would throw.
                buffer.limit(info.offset + info.size);
                buffer.position(info.offset);
                final MediaSample sample = new MediaSample();
                // The codec buffer index travels as the sample id so releaseSample can hand it
                // back.
                sample.id = index;
                sample.buffer = buffer;
                sample.flags = info.flags;
                sample.pts = info.presentationTimeUs;
                // Decode time is set equal to presentation time; this node keeps no separate
                // ordering.
                sample.dts = info.presentationTimeUs;
                sourcePortLink.writeSample(sample);
            }
        } else {
            if (index >= 0) {
                guardedReleaseOutputBuffer(index);
            }
        }

        // End of stream is checked after the data path, so a final buffer that has both data and
        // the flag is still delivered first.
        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) > 0) {
            host.notifySourcePortEndOfStream(0);
        }

        host.sendProgress(-1);
    }

    @Override
    protected final int onBeforeStart() {
        if (null == sourcePortLink) {
            Log.fi(TAG, "Node(%d, %s): source port not connected", ((DefaultNodeHolder) host).id, host.getName());
            return -1;
        }
        return super.onBeforeStart();
    }

    @Override
    public final void releaseSample(int index, long renderTimestamp) {
        // The render timestamp is ignored; the buffer is only returned to the codec without
        // rendering.
        Log.fv(TAG, "Node(%d, %s): releaseSample id=%d", ((DefaultNodeHolder) host).id, host.getName(), index);
        guardedReleaseOutputBuffer(index);
    }

    @Override
    public final void setSourcePortLink(int index, ConsumerPort port) {
        if (0 == index) {
            // Only index 0 exists, and the cast requires the connected port to be a
            // TypedWriterPort.
            sourcePortLink = (TypedWriterPort) port;
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    protected void onBeforeWriteOutputBuffer(MediaCodec.BufferInfo bufferInfo) {

    }

    protected void onReceiveCodecConfig() {

    }

    @Override
    public final ProducerPort getSourcePort(int index) {
        return 0 == index ? this : null;
    }
}
