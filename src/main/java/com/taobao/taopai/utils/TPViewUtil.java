package com.taobao.taopai.utils;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View sizes: the status bar's height, and a constraint layout child kept at a width:height ratio.
 */
public final class TPViewUtil {

    private TPViewUtil() {
    }

    /**
     * The status bar's height in pixels, from the platform's dimension; 0 where it has none.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Sets the child's ratio to width:height, e.g. 720x1280 gives "720:1280"; a size of 0 leaves it.
     */
    public static void setConstraintRatio(ConstraintLayout.LayoutParams params, int width, int height) {
        if (width > 0 && height > 0) {
            params.dimensionRatio = width + ":" + height;
        }
    }
}
