// Stand-in for the ability engine's screen helper (com.taobao.android.megautils.ScreenUtil): pixels to dips.
package com.taobao.android.megautils;

import android.content.Context;

public final class ScreenUtil {
    private ScreenUtil() {
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
