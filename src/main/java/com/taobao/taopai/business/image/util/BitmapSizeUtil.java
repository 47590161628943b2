package com.taobao.taopai.business.image.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Size;

import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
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

    /** The options that the editor loads an image with: at most getLoadedBitmapSize. */
    public static ImageOptions getBitmapLoadOptions(Context context) {
        BitmapSize size = getLoadedBitmapSize(context);
        return new ImageOptions(new ImageOptions.Builder().setSizeLimit(size.getWidth(), size.getHeight()));
    }

    /**
     * Decodes the image file at path so that its longer side is at most maxSide: sampled down by
     * powers of two while that stays above maxSide, then scaled to fit. Null when it can't be read.
     */
    public static Bitmap decodeBitmap(String path, int maxSide) {
        Size size = findImageSize(path);
        int longer = Math.max(size.getWidth(), size.getHeight());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longer / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || Math.max(bitmap.getWidth(), bitmap.getHeight()) <= maxSide) {
            return bitmap;
        }
        float scale = (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    /** The size of the image file at path, read from its header; 0 x 0 when it can't be decoded. */
    public static Size findImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new Size(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }
}
