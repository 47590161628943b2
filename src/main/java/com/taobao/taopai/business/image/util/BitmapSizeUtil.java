package com.taobao.taopai.business.image.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.taobao.taopai.business.image.external.BitmapSize;

/**
 * The sizes that the image pages decode and save bitmaps at, from the screen's size.
 */
public final class BitmapSizeUtil {

    /** The largest size that a saved image keeps: the screen's. */
    public static BitmapSize getSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new BitmapSize(Math.min(metrics.widthPixels, metrics.heightPixels),
                Math.max(metrics.widthPixels, metrics.heightPixels));
    }

    /** The largest size that an image is decoded at for editing: twice the screen's, for zoom and crop. */
    public static BitmapSize getLoadedBitmapSize(Context context) {
        BitmapSize size = getSize(context);
        return new BitmapSize(size.getWidth() * 2, size.getHeight() * 2);
    }
}
