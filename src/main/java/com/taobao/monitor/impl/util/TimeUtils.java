package com.taobao.monitor.impl.util;

import android.content.Context;

/**
 * Unit helpers of the monitor.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /** dp in pixels for this context's screen. */
    public static float dp2Px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
