// Stand-in for the themis container's device helpers (com.taobao.themis.utils.TMSCommonUtils).
package com.taobao.themis.utils;

import android.content.Context;

public final class TMSCommonUtils {
    private TMSCommonUtils() {
    }

    /** A tablet or an unfolded screen: the shorter side is at least 600dp. */
    public static boolean isPadOrFold(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
