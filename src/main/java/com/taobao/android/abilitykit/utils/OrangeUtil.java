package com.taobao.android.abilitykit.utils;

import com.taobao.orange.OrangeConfig;

/**
 * Reads the ability kit's switches from the orange group "ability_kit"; each is off until orange sets it to "true".
 */
public final class OrangeUtil {

    private static final String GROUP = "ability_kit";

    private OrangeUtil() {
    }

    /** "true" measures the screen by the window's metrics (API 30+) instead of the display's real size. */
    public static boolean useWindowMetricsCalculator() {
        return isOn("useWindowMetricsCalculator");
    }

    /** "true" lets a pad's full-screen drawer make its activity translucent. */
    public static boolean translucentFullScreenPadDrawer() {
        return isOn("translucentFullScreenPadDrawer");
    }

    private static boolean isOn(String key) {
        return "true".equals(OrangeConfig.getInstance().getConfig(GROUP, key, "false"));
    }
}
