/*
 * Shows short toasts on the application context and ignores a null context or empty text.
 * toastShowOnce suppresses repeats using the last text and time, kept in static fields shared by
 * all callers.
 */
package com.taobao.taopai.business.util;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

public final class ToastUtil {

    private static String lastText;
    private static long lastTime;

    public static void toastShow(Context context, String text) {
        if (context != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void toastShow(Context context, int resId, Object... args) {
        if (context != null) {
            toastShow(context, context.getString(resId, args));
        }
    }

    /** Shows the text unless the same text was shown in the last two seconds. */
    public static void toastShowOnce(Context context, String text) {
        long now = SystemClock.uptimeMillis();
        // uptimeMillis is a steady clock that wall-clock changes don't move. For example, the same
        // text at 1000 ms and again at 2500 ms is shown only once, while a different text always
        // shows.
        if (TextUtils.equals(text, lastText) && now - lastTime < 2000) {
            return;
        }
        // The last text and time are updated even when the toast itself is skipped for a null
        // context.
        lastText = text;
        lastTime = now;
        toastShow(context, text);
    }
}
