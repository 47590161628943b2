// Stand-in for the zcache SDK's core settings (com.taobao.zcache.core.ZCacheCoreManager): the package environment.
package com.taobao.zcache.core;

import com.taobao.zcache.Environment;

public final class ZCacheCoreManager {
    private static volatile Environment env = Environment.Release;

    private ZCacheCoreManager() {
    }

    public static void setEnv(Environment environment) {
        env = environment;
    }

    public static Environment getEnv() {
        return env;
    }
}
