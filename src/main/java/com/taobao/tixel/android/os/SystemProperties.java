/*
 * Reads the board platform system property through a native lookup; get() always asks for
 * ro.board.platform and may return null.
 */
package com.taobao.tixel.android.os;

import androidx.annotation.Nullable;

public class SystemProperties {
    public static final String RO_BOARD_PLATFORM = "ro.board.platform";

    @Nullable
    public static String get() {
        return nGet(RO_BOARD_PLATFORM);
    }

    private static native String nGet(String key);
}
