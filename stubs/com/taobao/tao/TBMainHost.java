// Stand-in for the host's main-tab holder (com.taobao.tao.TBMainHost): an activity hosts the main tabs when it is the app's
// launcher activity.
package com.taobao.tao;

import android.app.Activity;
import android.content.Intent;

public final class TBMainHost {
    private final Activity activity;

    private TBMainHost(Activity activity) {
        this.activity = activity;
    }

    /** The host of this activity, or null when it is not the launcher activity. */
    public static TBMainHost fromActivity(Activity activity) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (launch == null || launch.getComponent() == null
                || !launch.getComponent().getClassName().equals(activity.getClass().getName())) {
            return null;
        }
        return new TBMainHost(activity);
    }
}
