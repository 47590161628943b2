// Stand-in for the themis container's switches (com.taobao.themis.kernel.utils.TMSConfigUtils), read from the orange
// namespace "themis_common_config".
package com.taobao.themis.kernel.utils;

import com.taobao.orange.OrangeConfig;

public final class TMSConfigUtils {
    private TMSConfigUtils() {
    }

    public static boolean enableMergeHandlerThread() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("themis_common_config", "enableMergeHandlerThread", "false"));
    }

    public static boolean getBooleanConfig(String namespace, String key, boolean defaultValue) {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig(namespace, key, String.valueOf(defaultValue)));
    }

    /** The value that this process has already fetched; the stand-in's config is always local. */
    public static boolean getBooleanConfigLocal(String namespace, String key, boolean defaultValue) {
        return getBooleanConfig(namespace, key, defaultValue);
    }
}
