/*
 * Decodes image files into Bitmaps through a lazily created shared instance, and the handle it
 * emits is the Bitmap itself, so getBitmap only casts it and releaseBitmap recycles it.
 */
package com.taobao.taopai.media.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import com.taobao.tixel.api.media.android.BitmapLoader;

import io.reactivex.Single;

public final class DefaultBitmapLoader implements BitmapLoader {

    private static DefaultBitmapLoader sInstance;

    public static synchronized DefaultBitmapLoader getInstance() {
        if (sInstance == null) {
            sInstance = new DefaultBitmapLoader();
        }
        return sInstance;
    }

    DefaultBitmapLoader() {
    }

    @Override
    public Single<Object> loadBitmap(@NonNull String path) {
        // Decoding runs on subscription, and a null result from decodeFile becomes an error in the
        // Single.
        return Single.fromCallable(() -> BitmapFactory.decodeFile(path));
    }

    @Override
    public void releaseBitmap(Object data) {
        Bitmap bitmap = (Bitmap) data;
        bitmap.recycle();
    }

    @Override
    public Bitmap getBitmap(Object data) {
        return (Bitmap) data;
    }
}
