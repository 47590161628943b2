/*
 * Tracks whether the app is in the foreground with one static flag that onStarted sets and
 * onStopped clears.
 */
package com.taobao.taobaocompat.lifecycle;

import android.app.Activity;

public class AppForgroundObserver {
    public static boolean isForeground;

    public static boolean isAppForeground() {
        return isForeground;
    }

    public void onStarted(Activity activity) {
        isForeground = true;
    }

    public void onStopped(Activity activity) {
        isForeground = false;
    }
}
