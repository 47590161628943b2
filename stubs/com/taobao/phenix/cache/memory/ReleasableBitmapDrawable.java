// Stand-in for the Phenix image loader (com.taobao.phenix.cache.memory.ReleasableBitmapDrawable): a drawable over a
// cached bitmap that its user gives back once done; the bitmap stays with the cache.
package com.taobao.phenix.cache.memory;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class ReleasableBitmapDrawable extends BitmapDrawable {
    public ReleasableBitmapDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }

    public void release() {
        // the bitmap stays with the memory cache
    }
}
