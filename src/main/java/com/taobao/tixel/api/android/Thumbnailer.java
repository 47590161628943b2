package com.taobao.tixel.api.android;

import android.graphics.Bitmap;

import io.reactivex.Single;

/**
 * Makes the thumbnail of a video that a request names.
 */
public interface Thumbnailer {

    Single<Bitmap> requestThumbnail(ThumbnailRequest request);
}
