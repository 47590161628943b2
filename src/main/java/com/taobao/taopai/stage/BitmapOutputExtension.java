package com.taobao.taopai.stage;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.taobao.tixel.api.function.Consumer;

/**
 * Captures the stage into a Bitmap of the desired size (see BitmapOutputExtension2) and hands it to
 * the capture callback.
 */
public final class BitmapOutputExtension extends BitmapOutputExtension2 {

    public interface CaptureCallback {
        void captured(Bitmap bitmap);
    }

    public BitmapOutputExtension(ExtensionHost host) {
        super(host);
    }

    public final void setCaptureCallback(CaptureCallback callback) {
        Consumer<Bitmap> consumer = null == callback ? null : callback::captured;
        setCaptureCallback(consumer);
    }

    public final void setDesiredVideoSize(int width, int height) {
        setDesiredPicSize(width, height);
    }

    /** The size of the stage's canvas, which the captured picture is scaled from. */
    public final void setVideoInputSize(int width, int height) {
        commandQueue.enqueue(() -> host.setCanvasSize(width, height));
    }

    /** A non-null callback takes the place of the one set before. */
    public final void capture(@Nullable CaptureCallback callback) {
        if (null != callback) {
            setCaptureCallback(callback);
        }
        capture();
    }
}
