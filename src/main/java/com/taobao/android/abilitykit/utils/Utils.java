/*
 * Android helpers for measuring the screen, reading a string parameter from an Intent, detecting
 * large screens, toggling activity translucency and resolving an activity theme's background
 * colour. getScreenSize and setTranslucent branch on OrangeUtil switches and on the API level, so
 * their results depend on both. Each method handles failure in its own way: getScreenSize
 * rethrows, and the others fall back to an empty string, false or 0.
 */
package com.taobao.android.abilitykit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect;
import com.alibaba.wireless.security.aopsdk.replace.android.view.Display;
import com.taobao.android.autosize.TBDeviceUtils;

public final class Utils {

    public static Point getScreenSize(Context context) {
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Point point = new Point();
            // The window-metrics path runs only when the OrangeUtil switch is on and the device
            // runs API 30 (R) or later, where getCurrentWindowMetrics exists. It reports the
            // current window bounds, while the fallback fills the point with the default display's
            // real size.
            if (OrangeUtil.useWindowMetricsCalculator() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics metrics = windowManager.getCurrentWindowMetrics();
                point.x = Rect.width(com.alibaba.wireless.security.aopsdk.replace.android.view.WindowMetrics.getBounds(metrics));
                point.y = Rect.height(com.alibaba.wireless.security.aopsdk.replace.android.view.WindowMetrics.getBounds(metrics));
            } else {
                Display.getRealSize(windowManager.getDefaultDisplay(), point);
            }
            return point;
        } catch (Throwable throwable) {
            // Any failure, such as a null context, propagates unchanged through rethrow instead of
            // being wrapped.
            throw rethrow(throwable);
        }
    }


    /**
     * Looks first at the string extra and then at the query parameter of the Intent's data URI.
     * For key "id" with no extra and a data URI whose query is id=5, the result is "5". The method
     * never returns null: a null intent, an empty key, a missing or empty value, or a URI that
     * fails to parse all give "".
     */
    public static String getStringParamFromIntent(Intent intent, String key) {
        if (intent == null || TextUtils.isEmpty(key)) {
            return "";
        }
        String value = intent.getStringExtra(key);
        if (TextUtils.isEmpty(value)) {
            if (intent.getData() != null) {
                try {
                    value = intent.getData().getQueryParameter(key);
                } catch (Throwable e) {
                    value = null;
                }
            } else {
                value = null;
            }
        }
        return value != null ? value : "";
    }


    public static boolean isLargeScreen(Context context) {
        return TBDeviceUtils.isFoldDevice(context) || TBDeviceUtils.isTablet(context);
    }


    /**
     * Returns false without touching the activity when the OrangeUtil switch is off, the activity
     * is null, or the API level is below 30. Otherwise it returns what Activity.setTranslucent
     * reports.
     */
    public static boolean setTranslucent(Activity activity, boolean enable) {
        if (!OrangeUtil.translucentFullScreenPadDrawer()) {
            return false;
        }
        if (activity == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return activity.setTranslucent(enable);
        }
        return false;
    }

    /**
     * Applies the activity's theme to the application context and reads android:windowBackground
     * from it. Only a plain colour resource yields a value. A drawable background, a missing
     * attribute or any exception gives 0, which cannot be told apart from a fully transparent
     * colour.
     */
    public static int getActivityBgGround(ActivityInfo info, Context context) {
        if (context == null || info == null) {
            return 0;
        }
        try {
            Context themedContext = new ContextThemeWrapper(context.getApplicationContext(), info.getThemeResource());
            int[] attrs = new int[]{
                    android.R.attr.windowBackground
            };
            TypedArray typedArray = themedContext.getTheme().obtainStyledAttributes(attrs);
            int resourceId = typedArray.getResourceId(0, 0);
            // The TypedArray is recycled before the id is resolved, because only the resource id
            // is needed from it.
            typedArray.recycle();
            if (resourceId != 0 && "color".equals(themedContext.getResources().getResourceTypeName(resourceId))) {
                return themedContext.getResources().getColor(resourceId, null);
            }
        } catch (Exception e) {
        }
        return 0;
    }

    // Rethrows any throwable unchanged, without declaring checked exceptions.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
