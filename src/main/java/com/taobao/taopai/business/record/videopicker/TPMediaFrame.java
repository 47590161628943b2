/*
 * start spawns one worker thread that runs run. run opens the clip from its file path when one is
 * set, otherwise through the context and URI. It then takes the frame for each time in
 * microseconds, scales it, and posts it to the main thread. onFinished is posted last, after the
 * retriever is released, even when extraction failed. cancel sets a flag that both the loop and
 * the posted callbacks check, so no callback reaches the listener after cancel, although a frame
 * already being decoded still finishes.
 */
package com.taobao.taopai.business.record.videopicker;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.taobao.tixel.android.media.DefaultDataLocator;
import com.taobao.tixel.logging.Log;

import io.reactivex.functions.Cancellable;

/**
 * Extracts the frames of a clip at the given times, scaled so that their longer side is imageSize,
 * on a worker thread, and hands each one to the listener on the main thread.
 */
public final class TPMediaFrame implements Cancellable, Runnable {

    public interface IListener {
        void onNewFrame(int index, Bitmap bitmap);

        void onFinished();
    }

    private final DefaultDataLocator dataLocator;
    private final long[] timeUsList;
    private final int imageSize;
    private final IListener listener;
    /**
     * Bound to the main looper, so listener calls run on the main thread whichever thread calls
     * start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * volatile so that the worker thread sees a cancel made on another thread.
     */
    private volatile boolean cancelled;

    public TPMediaFrame(DefaultDataLocator dataLocator, long[] timeUsList, int imageSize, IListener listener) {
        this.dataLocator = dataLocator;
        this.timeUsList = timeUsList;
        this.imageSize = imageSize;
        this.listener = listener;
    }

    public void start() {
        new Thread(this, "TPMediaFrame").start();
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (dataLocator.path != null) {
                retriever.setDataSource(dataLocator.path.getAbsolutePath());
            } else {
                retriever.setDataSource(dataLocator.context, dataLocator.uri);
            }
            for (int i = 0; i < timeUsList.length && !cancelled; i++) {
                // OPTION_CLOSEST_SYNC returns the sync frame nearest the time, which need not be
                // exactly at it. A null frame is skipped, so the delivered indexes (positions in
                // timeUsList) can have gaps.
                Bitmap frame = retriever.getFrameAtTime(timeUsList[i], MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame == null) {
                    continue;
                }
                deliver(i, scale(frame));
            }
        } catch (Exception e) {
            Log.e("TPMediaFrame", "frame extraction failed", e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // Posted after every frame post on the same handler, so the listener gets onFinished after
        // the last frame.
        handler.post(() -> {
            if (!cancelled && listener != null) {
                listener.onFinished();
            }
        });
    }

    private Bitmap scale(Bitmap frame) {
        int longer = Math.max(frame.getWidth(), frame.getHeight());
        // Frames already within imageSize, and every frame when imageSize is 0 or less, are
        // returned unscaled.
        if (imageSize <= 0 || longer <= imageSize) {
            return frame;
        }
        // For a 1920x1080 frame and imageSize 200, the ratio is about 0.104, giving 200x113 (112.5
        // rounds up); Math.max keeps a very thin side at least 1 pixel.
        float ratio = (float) imageSize / longer;
        return Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(frame.getWidth() * ratio)),
                Math.max(1, Math.round(frame.getHeight() * ratio)), true);
    }

    private void deliver(int index, Bitmap bitmap) {
        handler.post(() -> {
            if (!cancelled && listener != null) {
                listener.onNewFrame(index, bitmap);
            }
        });
    }
}
