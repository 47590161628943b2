// Stand-in for the ability engine's helpers (com.alibaba.ability.MegaUtils): parameter reading, the main thread, the app context.
package com.alibaba.ability;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public final class MegaUtils {
    private static volatile Context appContext;
    private static Handler mainHandler;

    private MegaUtils() {
    }

    public static String getStringValue(Map<String, ?> params, String key, String defaultValue) {
        Object value = params == null ? null : params.get(key);
        return value == null ? defaultValue : value.toString();
    }

    public static void runOnMain(Runnable runnable, long delayMillis) {
        synchronized (MegaUtils.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
