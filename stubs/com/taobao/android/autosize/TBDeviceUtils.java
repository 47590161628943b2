// Stand-in for the autosize SDK's device checks: tablets by smallest width, folds by the hinge sensor.
package com.taobao.android.autosize;

import android.content.Context;
import android.content.pm.PackageManager;

public final class TBDeviceUtils {

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isFoldDevice(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE);
    }
}
