package com.taobao.taopai.business.share.imgpicker;

import android.content.Context;
import android.widget.ImageView;

/**
 * How the picker's caller shows an image (a path or a content uri) in a cell.
 */
public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
