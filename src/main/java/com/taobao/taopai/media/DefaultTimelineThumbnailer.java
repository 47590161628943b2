/*
 * Extracts thumbnails at a list of timestamps from a media source that is resolved later. The
 * setters store a time list, either given directly or spread evenly over a range, along with an
 * image size and an optional progress callback. When the source resolves, start builds a
 * TPMediaFrame from those stored fields and starts it. Disposing the returned handle cancels that
 * frame job through the emitter, and errors are reported to Trackers.sendError. The time list and
 * image size are read only when the source resolves, so they must be set before then.
 */
package com.taobao.taopai.media;

import com.taobao.taopai.business.record.videopicker.TPMediaFrame;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.tixel.android.media.DefaultDataLocator;
import com.taobao.tixel.api.android.TimelineThumbnailer;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

public final class DefaultTimelineThumbnailer implements TimelineThumbnailer {
    private Single<DefaultDataLocator> path;
    private OnProgressCallback onProgressCallback;
    private long[] timeUsList;
    private int imageSize;

    public final void setTimeRange(long startTimeUs, long endTimeUs, int frameCount) {
        timeUsList = new long[frameCount];
        // Integer division drops the remainder, and the end time itself is never sampled: a range
        // of 0 to 1000 with 4 frames gives a step of 250 and the times 0, 250, 500, 750.
        long averageUs = (endTimeUs - startTimeUs) / frameCount;
        timeUsList[0] = startTimeUs;
        for (int i = 0; i < timeUsList.length - 1; i ++) {
            timeUsList[i + 1] = timeUsList[i] + averageUs;
        }
    }

    public final void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public final void setOnProgressCallback(OnProgressCallback callback) {
        this.onProgressCallback = callback;
    }

    public final void setTimeList(long[] timeUsList) {
        this.timeUsList = timeUsList;
    }

    /**
     * Only stores the source; nothing subscribes to it until start is called.
     */
    public final TimelineThumbnailer setSource(Single<DefaultDataLocator> path) {
        this.path = path;

        return this;
    }

    public final Disposable start() {
        ProgressListener listener = null;
        if (onProgressCallback != null) {
            listener = new ProgressListener(this, onProgressCallback);
        }
        // A second, effectively final copy is needed because the lambda below cannot capture the
        // reassigned listener variable.
        ProgressListener finalListener = listener;
        return path.flatMapCompletable((dataLocator) -> {
            return Completable.create(
                    (emitter) -> startFrame(this, dataLocator, finalListener, emitter));
        })
                .subscribe(() -> {
                },
                        Trackers::sendError);
    }

    public static void startFrame(DefaultTimelineThumbnailer thumbnailer, DefaultDataLocator dataLocator, TPMediaFrame.IListener finalListener, CompletableEmitter emitter) {
        TPMediaFrame tp = new TPMediaFrame(dataLocator, thumbnailer.timeUsList, thumbnailer.imageSize, finalListener);
        tp.start();
        // Registers the frame job as the cancel action, so disposing the subscription returned by
        // start stops the extraction.
        emitter.setCancellable(tp);
    }
}
