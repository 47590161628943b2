// Stand-in for the themis container's logger (com.taobao.themis.kernel.basic.TMSLogger): writes to the Android log.
package com.taobao.themis.kernel.basic;

import android.util.Log;

public final class TMSLogger {
    private TMSLogger() {
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
