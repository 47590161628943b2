/*
 * Static helpers that queue runnables on one Handler bound to the main looper. A null runnable is
 * ignored by every method, so callers need not check for it.
 */
package com.taobao.taopai.thread;

import android.os.Handler;
import android.os.Looper;

public final class UIPoster {
    private static Handler POSTER = new Handler(Looper.getMainLooper());

    /**
     * A null token makes removeCallbacksAndMessages clear everything queued on this handler,
     * including work posted by other callers.
     */
    public static void destory() {
        POSTER.removeCallbacksAndMessages(null);
    }

    public static void post(Runnable runnable) {
        if (runnable != null) {
            POSTER.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            POSTER.postDelayed(runnable, delayMillis);
        }
    }

    public static void removeCallbacks(Runnable runnable) {
        if (runnable != null) {
            POSTER.removeCallbacks(runnable);
        }
    }
}
