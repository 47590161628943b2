/*
 * Loads local image files through Phenix and turns its success and failure listeners into an
 * RxJava Single. The emitted handle is a ReleasableBitmapDrawable, so getBitmap takes the Bitmap
 * out of it and releaseBitmap calls release on it.
 */
package com.taobao.taopai.media.android;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.tixel.api.media.android.BitmapLoader;
import com.taobao.tixel.logging.Log;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.io.IOException;

/**
 * Uses Phenix for Image Loading
 */
public final class PhenixBitmapLoader implements BitmapLoader {

    private static PhenixBitmapLoader sInstance;

    public static synchronized PhenixBitmapLoader getInstance() {
        if (sInstance == null) {
            sInstance = new PhenixBitmapLoader();
        }
        return sInstance;
    }

    /**
     * Taken once in the constructor and used for every load.
     */
    private Phenix phenix;

    public PhenixBitmapLoader() {
        phenix = Phenix.instance();
    }

    @Override
    public Single<Object> loadBitmap(String uri) {
        // Each subscription starts its own Phenix request.
        return Single.create(e -> loadWithPhenix(this, uri, e));
    }

    public static void loadWithPhenix(PhenixBitmapLoader loader, String uri, SingleEmitter<Object> e) {
        loader.phenix.load("file://" + uri)
                .releasableDrawable(true)
                .succListener((succPhenixEvent) -> {
                    // A result not delivered immediately is only logged; the Single still
                    // succeeds.
                    if (!succPhenixEvent.isImmediate()) {
                        Log.fw("PhenixBitmapLoader", "bitmap is not cached memory: %s", succPhenixEvent.getUrl());
                    }
                    e.onSuccess((ReleasableBitmapDrawable) succPhenixEvent.getDrawable());
                    return true;
                })
                .failListener(failPhenixEvent -> {
                    // The Phenix result code becomes the IOException message.
                    e.onError(new IOException("" + failPhenixEvent.getResultCode()));
                    return true;
                })
                .fetch();
    }

    @Override
    public void releaseBitmap(Object data) {
        // The cast expects a handle emitted by loadBitmap.
        ReleasableBitmapDrawable bitmapDrawable = (ReleasableBitmapDrawable) data;
        bitmapDrawable.release();
    }

    @Override
    public Bitmap getBitmap(Object data) {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) data;
        return bitmapDrawable.getBitmap();
    }
}
