// Stand-in for the crash reporter's logger (com.taobao.android.tcrash.log.Logger): writes to the Android log.
package com.taobao.android.tcrash.log;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void printThrowable(Throwable throwable) {
        Log.w("TCrash", throwable);
    }
}
