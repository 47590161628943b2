package com.taobao.taopai.business.share.imgpicker;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the image picker for a result ({@link ImageSelectorActivity#EXTRA_RESULT}) with the given options, which
 * the picker reads back.
 */
public final class ImageSelector {

    private static ImageConfig sImageConfig;

    public static void open(Activity activity, ImageConfig config) {
        sImageConfig = config;
        activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class), config.getRequestCode());
    }

    public static ImageConfig getImageConfig() {
        return sImageConfig;
    }
}
