package com.taobao.taopai.orange;

import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;

/**
 * Reads the media SDK's switches from the orange group "taopai".
 */
public final class TpSdkOrangeHelper {

    private static final String GROUP_TAOPAI = "taopai";

    public static String getConfig(String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(GROUP_TAOPAI, key, defaultValue);
    }

    /** "true" forces the Camera1 API on every device. */
    public static boolean isDegradeToCamera1() {
        return TextUtils.equals(getConfig("degrade_to_camera1", "false"), "true");
    }
}
