package com.taobao.taopai.business.image.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.ExifInterface;
import android.view.Window;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;

/**
 * Helpers of the image pages: the EXIF rotation of an image file and the status bar.
 */
public final class Utils {

    /** The local broadcast that an image page sends when the user leaves the pick without a result. */
    public static final String ACTION_CANCEL = "com.taobao.taopai.business.image.CANCEL";

    private Utils() {
    }

    /**
     * The clockwise rotation in degrees (0, 90, 180 or 270) that the file's EXIF orientation asks
     * for; 0 when the file has none or can't be read.
     */
    public static int readExifInterface(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Has the window draw the status bar itself, in the given colour.
     */
    public static void transparencyBar(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static void sendCancelBroadcast(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_CANCEL));
    }
}
