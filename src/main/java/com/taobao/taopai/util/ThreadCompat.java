/*
 * Thread checks against the looper a Handler is bound to.
 */
package com.taobao.taopai.util;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Looper;

import com.taobao.taopai.exception.CalledFromWrongThreadException;

@TargetApi(14)
final public class ThreadCompat {

    private static Handler sUIHandler = new Handler(Looper.getMainLooper());

    /**
     * True only when called on the thread that runs the handler's looper.
     */
    public static boolean isCurrentThread(Handler handler)
    {
        return handler.getLooper().isCurrentThread();
    }

    /**
     * Compares thread identity, and throws with the expected thread so the error can name which
     * thread should have made the call.
     */
    public static void threadGuard(Handler handler)
            throws CalledFromWrongThreadException
    {
        Thread targetThread = handler.getLooper().getThread();

        if (Thread.currentThread() != targetThread) {
            throw new CalledFromWrongThreadException(targetThread);
        }
    }
}
