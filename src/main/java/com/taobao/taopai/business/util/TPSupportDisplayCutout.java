package com.taobao.taopai.business.util;

import android.content.Context;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * The display cutout of a window, read from its insets.
 */
public final class TPSupportDisplayCutout {

    public static boolean isCutoutScreen(Context context, WindowInsets insets) {
        return getCutoutHeight(context, insets) > 0;
    }

    /** The cutout's height at the top of the window, 0 without one. */
    public static int getCutoutHeight(Context context, WindowInsets insets) {
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
