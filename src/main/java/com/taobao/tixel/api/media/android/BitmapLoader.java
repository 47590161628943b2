package com.taobao.tixel.api.media.android;

import android.graphics.Bitmap;

import io.reactivex.Single;

/**
 * Loads a bitmap by path or uri. The loaded data is opaque: getBitmap reads the bitmap from it and
 * releaseBitmap hands it back.
 */
public interface BitmapLoader {
    Single<Object> loadBitmap(String path);

    void releaseBitmap(Object data);

    Bitmap getBitmap(Object data);
}
