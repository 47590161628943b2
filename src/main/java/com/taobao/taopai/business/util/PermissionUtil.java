/*
 * Checks a fixed set of runtime permissions for a page's act. When some are missing, it requests
 * only those from the activity with request code 0, so the answer reaches that activity's
 * onRequestPermissionsResult. A null activity answers false without asking.
 */
package com.taobao.taopai.business.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the permissions that a page's act needs; when some are missing, asks for them and
 * answers false, and the act is tried again once they are granted.
 */
public final class PermissionUtil {

    public static boolean checkTaoPaiVideoPermissions(Activity activity) {
        return check(activity, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean checkTaoPaiPicPermissions(Activity activity) {
        return check(activity, Manifest.permission.CAMERA);
    }

    public static boolean checkTaoPaiImportPermissions(Activity activity) {
        // From API 33 an import checks only video read access; older releases check the storage
        // permission.
        return Build.VERSION.SDK_INT >= 33
            ? check(activity, Manifest.permission.READ_MEDIA_VIDEO)
            : check(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static boolean check(Activity activity, String... permissions) {
        if (activity == null) {
            return false;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // Only the missing permissions are requested: with camera granted but the microphone not,
        // the video check asks for RECORD_AUDIO alone.
        activity.requestPermissions(missing.toArray(new String[0]), 0);
        return false;
    }
}
