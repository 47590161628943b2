package com.taobao.taopai.business.view.crop.util;

import android.content.Context;

/**
 * Size helpers of the crop and image views.
 */
public final class Utils {

    private Utils() {
    }

    /** dp to whole pixels on the context's display, rounded. */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
