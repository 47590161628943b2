/*
 * A video encoder node on MediaCodecEncoder with a single input, port 0. Port 0 is returned as a
 * surface consumer when isSurfaceModeInput is true, and as the encoder itself otherwise. When the
 * codec reports its output format, crop values from the input format are copied onto it.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaFormat;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.taobao.taopai.media.MediaCodecContext;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.SurfaceImageConsumerPort;
import com.taobao.tixel.android.media.MediaFormatSupport;

public final
class DefaultVideoEncoder extends MediaCodecEncoder {

    /**
     * onBeforeBeginRender returns true and the other hooks are empty, so rendering into the
     * surface goes ahead with no extra work here.
     */
    private SurfaceImageConsumerPort surfaceSinkPort = new SurfaceImageConsumerPort() {

        @Override
        public final boolean onBeforeBeginRender() {
            return true;
        }

        @Override
        public final void onBeginRender() {
            // do nothing
        }

        @Override
        public final void onEndRender() {
            // do nothing
        }
    };

    public DefaultVideoEncoder(@NonNull MediaNodeHost host, @NonNull Looper looper, @NonNull MediaCodecContext codecContext) {
        // Uses an output port count of 0.
        super(host, looper, codecContext, 0);
    }

    public DefaultVideoEncoder(@NonNull MediaNodeHost host, @NonNull Looper looper, @NonNull MediaCodecContext codecContext, int outputPortCount) {
        super(host, looper, codecContext, outputPortCount);
    }

    @Override
    public final void setSinkPortLink(int sinkPort, ProducerPort source) {
        // Only port 0 is accepted, and the source is not stored. Any other index throws
        // IndexOutOfBoundsException.
        switch (sinkPort) {
            case 0:
                break;
            default: {
                throw new IndexOutOfBoundsException();
            }
        }
    }

    @Override
    public final ConsumerPort getSinkPort(int sinkPort) {
        if (0 == sinkPort && isSurfaceModeInput()) {
            return surfaceSinkPort;
        }

        if (0 == sinkPort && !isSurfaceModeInput()) {
            return this;
        }


        // Unlike setSinkPortLink, an unknown port index returns null rather than throwing.
        return null;
    }

    @Override
    protected final MediaFormat onOutputFormatAvailable(MediaFormat outputFormat) {
        MediaFormat inputFormat = this.getInputFormat();

        int cropLeft = MediaFormatSupport.getCropLeft(inputFormat);
        int cropRight = MediaFormatSupport.getCropRight(inputFormat, 0);
        int cropTop = MediaFormatSupport.getCropTop(inputFormat);
        int cropBottom = MediaFormatSupport.getCropBottom(inputFormat);

        // Only nonzero crops are written, so zero crops leave the codec's values in place. For
        // example, an input with crop-right 719 and every other crop at 0 adds only crop-right
        // 719.
        if (0 != cropLeft) {
            outputFormat.setInteger("crop-left", cropLeft);
        }

        if (0 != cropTop) {
            outputFormat.setInteger("crop-top", cropTop);
        }

        if (0 != cropRight) {
            outputFormat.setInteger("crop-right", cropRight);
        }

        if (0 != cropBottom) {
            outputFormat.setInteger("crop-bottom", cropBottom);
        }

        return outputFormat;
    }

}
