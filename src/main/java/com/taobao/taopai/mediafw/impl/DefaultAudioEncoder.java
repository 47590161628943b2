/*
 * Keeps encoded audio timestamps increasing by at least one frame's duration. When the codec
 * reports its config, the output sample rate gives step, the microseconds per 1024-sample frame.
 * Each output buffer whose pts falls less than step after the previous one is moved up to exactly
 * one step after it. Before the config arrives, step is 0, so timestamps only need to be
 * non-decreasing.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Looper;

import com.taobao.taopai.media.MediaCodecContext;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.tixel.logging.Log;

public final
class DefaultAudioEncoder extends MediaCodecEncoder
{
    private int frameSampleCount = 1024;

    private long step;

    private long timestampUs = Long.MIN_VALUE;

    private static final String TAG = "DefaultAudioEncoder";

    public
    DefaultAudioEncoder(MediaNodeHost host, Looper looper, MediaCodecContext context)
    {
        super(host, looper, context, 0);
    }

    @Override
    protected final
    void onBeforeWriteOutputBuffer(MediaCodec.BufferInfo info)
    {
        // timestamps MUST be monotonic
        if (timestampUs + step > info.presentationTimeUs) {
            Log.fv(TAG, "Node(%d, %s): fixing timestamp %d", ((DefaultNodeHolder) host).id, host.getName(),
                    info.presentationTimeUs);
            // For example, with a previous pts of 100000 and a step of 23219, an incoming 110000
            // becomes 123219; the first buffer passes unchanged because timestampUs starts at
            // Long.MIN_VALUE.
            info.presentationTimeUs = timestampUs + step;
        }

        this.timestampUs = info.presentationTimeUs;
    }

    @Override
    protected final
    void onReceiveCodecConfig()
    {
        MediaFormat format = null;

        try {
            format = instance.getOutputFormat();
        } catch(Throwable e) {
            Log.fe("MediaCodec", e, "Node(%d, %s): getOutputFormat", ((DefaultNodeHolder) host).id, host.getName());
            host.sendError(e, 774);
        }

        if (null == format) {
            return;
        }

        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);

        // For example, at 44100 Hz this is 1024000000 / 44100 = 23219 after integer division; a
        // rate of 0 would throw ArithmeticException.
        step = (long) frameSampleCount * 1000000L / sampleRate;
    }
}
