/*
 * Matches a live Activity against a router URL by asking the package manager which Activity in
 * this app would open that URL.
 */
package com.taobao.taopai.business.bizrouter.grap;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

public final class WorkUtils {

    public static final String WORKFLOW_DSL_PREFIX = "workflow_graph";

    public static final String WORKFLOW_DSL_DIR_NAME = "dsl";

    /**
     * 判断当前activity是否为url对应的页面
     */
    public static boolean isActivityMatchName(String pageUrl, Activity activity) {
        Uri uri = Uri.parse(pageUrl);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        intent.setPackage(activity.getPackageName());

        intent.setData(uri);

        // Resolution is limited to the Activity's own package. If nothing resolves there is no
        // match; otherwise the class names must be identical.
        ResolveInfo resolveInfo = activity.getApplicationContext().getPackageManager().resolveActivity(intent, 0);

        if (resolveInfo == null) {

            return false;

        } else {

            ActivityInfo info = resolveInfo.activityInfo;

            return activity.getClass().getName().equals(info.name);
        }
    }

}
