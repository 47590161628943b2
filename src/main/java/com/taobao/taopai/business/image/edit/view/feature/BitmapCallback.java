package com.taobao.taopai.business.image.edit.view.feature;

import android.graphics.Bitmap;

/**
 * Told of each bitmap that the host starts to show.
 */
public interface BitmapCallback {
    void afterSetBitmap(Bitmap bitmap);
}
