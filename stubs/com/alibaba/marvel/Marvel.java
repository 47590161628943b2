// Stand-in for the marvel media engine's entry point (com.alibaba.marvel): init flag and project factory.
package com.alibaba.marvel;

import android.content.Context;

public final class Marvel {
    private static volatile boolean sInit;

    private Marvel() {
    }

    public static boolean isInit() {
        return sInit;
    }

    public static void initSDK(Context context) {
        sInit = true;
    }

    public static Project createProject() {
        return new Project();
    }
}
