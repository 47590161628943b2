package com.taobao.taopai.business.util;

import android.os.Build;

import java.util.Locale;

public final class DeviceHelper {

    /**
     * The chip's platform name in lower case, e.g. "msm8998" or "kirin970": the board, else the
     * hardware name.
     */
    public static String getCpuName() {
        String name = Build.BOARD;
        if (null == name || name.isEmpty() || "unknown".equals(name)) {
            name = Build.HARDWARE;
        }
        return null == name ? "" : name.toLowerCase(Locale.ROOT);
    }
}
