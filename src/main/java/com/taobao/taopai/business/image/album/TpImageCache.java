/*
 * Holds decoded thumbnail drawables keyed by media id string in an LRU cache. Its budget of
 * 27,000,000 units is spent by an estimated byte size per entry, and least recently used entries
 * are evicted once the total goes past that.
 */
package com.taobao.taopai.business.image.album;

import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import com.taobao.phenix.animate.AnimatedImageDrawable;

final class TpImageCache {
    public static final String TAG = "BitmapCache";
    public static final int CACHE_SIZE = 27 * 1000 * 1000;

    public static final LruCache<String, BitmapDrawable> sDrawableCache =
            new LruCache<String, BitmapDrawable>(CACHE_SIZE) {
                @Override
                protected int sizeOf(String key, BitmapDrawable bitmap) {
                    int result = 0;
                    if (bitmap instanceof AnimatedImageDrawable) {
                        AnimatedImageDrawable animatedDrawable = (AnimatedImageDrawable) bitmap;
                        result = bitmap.getIntrinsicWidth()
                                * bitmap.getIntrinsicHeight()
                                * animatedDrawable.getFrameCount() * 4;
                    } else if (bitmap != null && bitmap.getBitmap() != null) {
                        result = bitmap.getBitmap().getWidth()
                                * bitmap.getBitmap().getHeight() * 4;
                    }

                    // Four bytes per pixel, times the frame count for animated drawables, then
                    // halved: a 300x300 bitmap counts as 180,000, so about 150 of them fit; a
                    // drawable without a bitmap counts as zero.
                    return result / 2;
                }
            };
}
