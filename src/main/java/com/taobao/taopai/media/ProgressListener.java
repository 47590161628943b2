/*
 * Adapts TPMediaFrame frame events to a TimelineThumbnailer progress callback, forwarding each
 * frame index and bitmap along with the owning thumbnailer.
 */
package com.taobao.taopai.media;

import android.graphics.Bitmap;

import com.taobao.taopai.business.record.videopicker.TPMediaFrame;
import com.taobao.tixel.api.android.TimelineThumbnailer;

public final class ProgressListener implements TPMediaFrame.IListener {
    /**
     * Passed back as the source of every progress call, so the receiver can tell which thumbnailer
     * reported.
     */
    public final DefaultTimelineThumbnailer thumbnailer;
    public final TimelineThumbnailer.OnProgressCallback callback;

    public ProgressListener(DefaultTimelineThumbnailer thumbnailer, TimelineThumbnailer.OnProgressCallback callback) {
        this.thumbnailer = thumbnailer;
        this.callback = callback;
    }

    @Override
    public void onNewFrame(int index, Bitmap bitmap) {
        // The index and bitmap are forwarded unchanged.
        callback.onProgress(thumbnailer, index, bitmap);
    }

    @Override
    public void onFinished() {
        // OnProgressCallback has no end event: the last frame was the last call.
    }
}
