/*
 * Passes the poster bitmap or error from a Single subscription straight to the activity's
 * onCoverBitmapReady, so that method handles both outcomes.
 */
package com.taobao.taopai.business;

import android.graphics.Bitmap;

import io.reactivex.functions.BiConsumer;

class PosterCallback implements BiConsumer<Bitmap, Throwable> {
    private final TPMergeVideoActivity activity;

    PosterCallback(TPMergeVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Bitmap bitmap, Throwable throwable) {
        activity.onCoverBitmapReady(bitmap, throwable);
    }
}
