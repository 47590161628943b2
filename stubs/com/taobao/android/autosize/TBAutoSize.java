// Stand-in for the autosize SDK: large screens follow the user's rotation.
package com.taobao.android.autosize;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public final class TBAutoSize {

    public static void autoSetRequestedOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
    }
}
