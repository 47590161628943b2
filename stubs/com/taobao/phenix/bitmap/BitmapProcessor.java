// Stand-in for Phenix's bitmap post-processor (com.taobao.phenix.bitmap.BitmapProcessor): turns a decoded bitmap into another.
package com.taobao.phenix.bitmap;

import android.graphics.Bitmap;

public interface BitmapProcessor {

    /** Hands out a bitmap of the given size to draw the result into. */
    interface BitmapSupplier {
        Bitmap get(int width, int height, Bitmap.Config config);
    }

    Bitmap process(String url, BitmapSupplier supplier, Bitmap bitmap);

    String getId();
}
