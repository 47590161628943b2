// Stand-in for the UT analytics SDK's logger (com.alibaba.analytics.utils.Logger): writes to the Android log.
package com.alibaba.analytics.utils;

import android.util.Log;

public final class Logger {
    private static final String TAG = "Analytics";

    private Logger() {
    }

    /** Logs an error at the caller's place. */
    public static void e() {
        Log.e(TAG, "error at " + new Throwable().getStackTrace()[1]);
    }
}
