/*
 * Posts runnables to the main thread through one shared Handler bound to the main Looper; post and
 * removeCallbacks skip null, while postDelayed always waits a fixed 5000 ms.
 */
package com.taobao.taopai.common;

import android.os.Handler;
import android.os.Looper;

public final class UIPoster {
    private static Handler POSTER = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable runnable) {
        POSTER.postDelayed(runnable, 5000);
    }

    public static void post(Runnable runnable) {
        if (runnable != null) {
            POSTER.post(runnable);
        }
    }

    public static void removeCallbacks(Runnable runnable) {
        if (runnable != null) {
            POSTER.removeCallbacks(runnable);
        }
    }
}
