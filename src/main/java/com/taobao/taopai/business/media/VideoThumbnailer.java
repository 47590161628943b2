/*
 * Produces a key-frame bitmap from the start of a video for a thumbnail request, decoding on a
 * worker pool and delivering the result on the Android main thread. When the request has no path,
 * the path comes from the Single passed to setVideoPath, which must be set before such a request.
 */
package com.taobao.taopai.business.media;

import android.graphics.Bitmap;

import com.taobao.tixel.android.media.MediaMetadataSupport;
import com.taobao.tixel.api.android.ThumbnailRequest;
import com.taobao.tixel.api.android.Thumbnailer;
import com.taobao.tixel.reactivex.AsyncTaskSchedulers;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public final class VideoThumbnailer implements Thumbnailer {

    private Single<String> videoPath;

    public VideoThumbnailer() {
    }

    public final void setVideoPath(Single<String> videoPath) {
        this.videoPath = videoPath;
    }

    @Override
    public final Single<Bitmap> requestThumbnail(ThumbnailRequest request) {
        Single<Bitmap> single;
        if (null == request.path) {
            single = videoPath
                .cache()
                .flatMap(path -> {
                    // The resolved path is written into the request, so the same request object
                    // carries it on any later call.
                    request.path = path;
                    return Single.fromCallable(() ->
                        MediaMetadataSupport.getKeyFrame(
                            request.path,
                            TimeUnit.MICROSECONDS.toMillis(0),
                            request.sizeLimit,
                            0));
                });
        } else {
            // toMillis(0) is 0, so the frame is taken from time zero at most request.sizeLimit in
            // size.
            single = Single.fromCallable(() ->
                MediaMetadataSupport.getKeyFrame(
                    request.path,
                    TimeUnit.MICROSECONDS.toMillis(0),
                    request.sizeLimit,
                    0));
        }

        // Both branches share these schedulers: decoding runs on the pool and the bitmap arrives
        // on the main thread.
        return single
            .subscribeOn(AsyncTaskSchedulers.THREAD_POOL)
            .observeOn(AndroidSchedulers.mainThread());
    }

}
