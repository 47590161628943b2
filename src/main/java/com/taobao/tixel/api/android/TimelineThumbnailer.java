/*
 * Declares a callback through which a thumbnailer reports a thumbnail bitmap together with its
 * index.
 */
package com.taobao.tixel.api.android;

import android.graphics.Bitmap;

public interface TimelineThumbnailer {
    interface OnProgressCallback {
        void onProgress(TimelineThumbnailer thumbnailer, int index, Bitmap thumb);
    }


}
