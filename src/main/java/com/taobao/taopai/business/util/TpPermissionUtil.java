/*
 * Checks and requests the camera and media-read permissions, choosing permission names by API
 * level. Every request goes through request. A set that is already allowed runs onGranted at once.
 * Otherwise a FragmentActivity gets a headless RequestFragment that asks, reports through
 * onGranted or onDenied and then removes itself, while other activities get a plain request. A set
 * counts as allowed when every permission is granted, or, with anyGrants, when any one is, so a
 * user selection can count.
 */
package com.taobao.taopai.business.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Runtime permissions of the media pages: the camera, and the media read permissions, which
 * Android 13 split by type and Android 14 lets the user grant for a selection only.
 */
public final class TpPermissionUtil {

    /**
     * Written as a string literal, and used only behind SDK_INT >= 34 checks.
     */
    private static final String READ_MEDIA_VISUAL_USER_SELECTED = "android.permission.READ_MEDIA_VISUAL_USER_SELECTED";

    public static boolean isHadSdcardReadPermission(Context context) {
        if (Build.VERSION.SDK_INT >= 33) {
            // On API 33 and up, any one of images, video or, from API 34, a user selection counts
            // as read access.
            return granted(context, Manifest.permission.READ_MEDIA_IMAGES)
                || granted(context, Manifest.permission.READ_MEDIA_VIDEO)
                || (Build.VERSION.SDK_INT >= 34 && granted(context, READ_MEDIA_VISUAL_USER_SELECTED));
        }
        return granted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean isHadAllMediaGranted(Context context) {
        if (Build.VERSION.SDK_INT >= 33) {
            // Full access needs both images and video; a grant for a selection only doesn't count
            // here.
            return granted(context, Manifest.permission.READ_MEDIA_IMAGES)
                && granted(context, Manifest.permission.READ_MEDIA_VIDEO);
        }
        return granted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean isAndroid14OnlyPartMediaGranted(Context context) {
        // True only for a selection-only grant: selection granted while images or video is denied
        // gives true.
        return Build.VERSION.SDK_INT >= 34 && granted(context, READ_MEDIA_VISUAL_USER_SELECTED)
            && !isHadAllMediaGranted(context);
    }

    /** Asks for full media access; onGranted runs once all of it is granted, onDenied otherwise. */
    public static void requestAllMediaPermission(Activity activity, Runnable onGranted, Runnable onDenied) {
        request(activity, mediaPermissions(false), onGranted, onDenied, false);
    }

    /** Asks for media access, a user selection counting as granted on Android 14. */
    public static void requestMediaPermissionWithPart(Activity activity, Runnable onGranted, Runnable onDenied) {
        request(activity, mediaPermissions(true), onGranted, onDenied, true);
    }

    /** Asks for the camera and the microphone that recording needs. */
    public static void checkCamera(Activity activity, Runnable onGranted, Runnable onDenied) {
        request(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
            onGranted, onDenied, false);
    }

    public static void openSettingPage(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            // A context that isn't an activity has no task to start into, so Android requires the
            // new-task flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static String[] mediaPermissions(boolean withPart) {
        // With part requested on API 34 and up, the selection permission joins the list so that
        // the system can offer a partial grant.
        if (Build.VERSION.SDK_INT >= 34 && withPart) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                READ_MEDIA_VISUAL_USER_SELECTED};
        }
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    private static boolean granted(Context context, String permission) {
        // A null context counts as not granted.
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static void request(Activity activity, String[] permissions, Runnable onGranted, Runnable onDenied,
                                boolean anyGrants) {
        if (activity == null) {
            return;
        }
        // When already allowed, nothing is shown and onGranted runs synchronously on the caller's
        // thread.
        if (allowed(activity, permissions, anyGrants)) {
            run(onGranted);
        } else if (activity instanceof FragmentActivity) {
            // The fields are set on the instance before the add is committed, so they are in place
            // when its onCreate runs.
            RequestFragment fragment = new RequestFragment();
            fragment.permissions = permissions;
            fragment.onGranted = onGranted;
            fragment.onDenied = onDenied;
            fragment.anyGrants = anyGrants;
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, "tp_permission").commitAllowingStateLoss();
        } else {
            // A plain activity gets a request with code 0; the answer reaches the activity's own
            // result method, and neither callback runs.
            activity.requestPermissions(permissions, 0);
        }
    }

    private static boolean allowed(Context context, String[] permissions, boolean anyGrants) {
        for (String permission : permissions) {
            boolean granted = granted(context, permission);
            // Any-mode returns true at the first granted permission; all-mode returns false at the
            // first missing one. With images granted and video denied, any-mode gives true and
            // all-mode false. An empty array gives false in any-mode and true in all-mode.
            if (anyGrants && granted) {
                return true;
            }
            if (!anyGrants && !granted) {
                return false;
            }
        }
        return !anyGrants;
    }

    private static void run(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    /** Asks once it is added, hands the answer on and removes itself. */
    public static final class RequestFragment extends Fragment {
        /**
         * These are plain fields, not arguments, so a fragment that the framework recreates has
         * them null.
         */
        String[] permissions;
        Runnable onGranted;
        Runnable onDenied;
        boolean anyGrants;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The recreated case is caught here: the fragment removes itself without asking.
            if (permissions == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // Request code 1; the answer comes to this fragment's own onRequestPermissionsResult.
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            // The context is read before the removal is queued. The result is then checked again
            // with allowed rather than read from results, so the same any/all rule as the first
            // check decides which callback runs.
            Context context = getContext();
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            run(allowed(context, permissions, anyGrants) ? onGranted : onDenied);
        }
    }
}
