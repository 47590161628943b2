/*
 * Defines the variable names used in a configuration environment map and fills the device-related
 * ones from Android build constants and a system property read. fillDeviceDescription writes six
 * entries into the caller's map, replacing any earlier values under those names. did_hash and
 * scenario are declared here but are not written by it.
 */
package com.taobao.tixel.configuration.android;

import android.os.Build;

import com.taobao.tixel.android.os.SystemProperties;

import java.util.Map;

public final class ConfigurationSupport {
    public static final String VAR_DID_HASH = "did_hash";

    public static final String VAR_BOARD = "board";
    public static final String VAR_BRAND = "brand";
    public static final String VAR_MODEL = "model";
    public static final String VAR_HARDWARE = "hardware";
    public static final String VAR_PLATFORM = "platform";
    public static final String VAR_VERSION = "version";

    public static final String VAR_SCENARIO = "scenario";

    /**
     * 设置设备的详细信息
     */
    public static void fillDeviceDescription(Map<String, Object> environment) {
        String osHardware;
        // Any Throwable from the property read is printed and replaced by an empty string, so
        // platform is still written and the method does not fail at this step.
        try {
            osHardware = SystemProperties.get();
        }
        catch (Throwable e) {
            e.printStackTrace();
            osHardware = "";
        }
        environment.put(VAR_BOARD, android.os.Build.BOARD);
        environment.put(VAR_BRAND, com.alibaba.wireless.security.aopsdk.replace.android.os.Build.getBRAND());
        environment.put(VAR_MODEL, com.alibaba.wireless.security.aopsdk.replace.android.os.Build.getMODEL());
        environment.put(VAR_HARDWARE, android.os.Build.HARDWARE);
        environment.put(VAR_PLATFORM, osHardware);
        // version is stored as the SDK_INT integer, not a string, so readers of the map must
        // expect mixed value types.
        environment.put(VAR_VERSION, Build.VERSION.SDK_INT);
    }
}
