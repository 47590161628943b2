package com.taobao.taopai.engine;

import android.os.Build;

/**
 * The media engine (stage, effects, beauty) ships for the ARM and x86 ABIs from Android 5.0 on;
 * elsewhere the pages fall back to their degraded forms.
 */
public final class EngineModule {

    private static final String[] ENGINE_ABIS = {"arm64-v8a", "armeabi-v7a", "x86_64", "x86"};

    public static boolean initialize() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || Build.SUPPORTED_ABIS == null) {
            return false;
        }
        for (String abi : Build.SUPPORTED_ABIS) {
            for (String engineAbi : ENGINE_ABIS) {
                if (engineAbi.equals(abi)) {
                    return true;
                }
            }
        }
        return false;
    }
}
