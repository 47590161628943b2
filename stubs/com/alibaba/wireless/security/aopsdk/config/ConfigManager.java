// Stand-in for the aopsdk config (outside): the interception is on, with the plain bridge of AopManager.
package com.alibaba.wireless.security.aopsdk.config;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return true;
    }
}
