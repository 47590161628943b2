package com.taobao.taopai.android.os;

import android.os.Build;

/**
 * Helper methods to determine the version of Android on which your application is
 * running.
 */
public final class BuildCompat {

    /**
     * Checks if the device is at least on the Android Q release.
     *
     * Use this check to guard code that relies on APIs added in Android Q.
     */
    public static boolean isAtLeastQ() {
        // Strictly above P (API 28), so API level 29 and later return true.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }
}
