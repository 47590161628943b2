/*
 * Starts a MediaCodec in asynchronous mode, routing its buffer and format callbacks into the
 * dispatch methods of the base client. Codec errors reach the host on the base client's handler
 * thread.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.taobao.taopai.util.ThreadCompat;

@RequiresApi(21)
public final class MediaCodecClientV21 extends AbstractMediaCodecClient {
    private MediaCodec.Callback mCallback = new MediaCodec.Callback() {
        @Override
        public final void onInputBufferAvailable(@NonNull MediaCodec mediaCodec, int index) {
            dispatchInputBufferAvailable(index);
        }

        @Override
        public final void onOutputBufferAvailable(@NonNull MediaCodec mediaCodec, int index, @NonNull MediaCodec.BufferInfo info) {
            dispatchOutputBufferAvailable(index, info);
        }

        @Override
        public final void onError(@NonNull MediaCodec mediaCodec, @NonNull MediaCodec.CodecException e) {
            // Errors are reported to the host directly when already on the handler's thread;
            // otherwise the exception is posted as message 8, so the host receives it from that
            // thread.
            if (ThreadCompat.isCurrentThread(mHandler)) {
                mNode.host.sendError(e, 769);
            }
            else {
                // forward the error to the handler thread
                mHandler.obtainMessage(8, e).sendToTarget();
            }
        }

        @Override
        public final void onOutputFormatChanged(@NonNull MediaCodec mediaCodec, @NonNull MediaFormat mediaFormat) {
            dispatchOutputFormatChanged(mediaFormat);
        }
    };

    public MediaCodecClientV21(@NonNull MediaCodec codec, @NonNull MediaCodecNode node, @NonNull Looper looper) {
        super(codec, node, looper);
    }

    public final Surface start() {
        // The callback must be set before start for asynchronous mode, and passing mHandler makes
        // the codec deliver callbacks on that handler's looper. createInputSurface is only valid
        // between configure and start, so it comes before start.
        mMediaCodec.setCallback(mCallback, mHandler);

        Surface surface = (mNode.isSurfaceModeInput() ? mMediaCodec.createInputSurface() : null);
        mMediaCodec.start();
        return surface;
    }
}
