package com.taobao.android.litecreator.util;

import android.util.Log;

/**
 * Debug log of the creator widgets: the parts are joined into one message.
 */
public final class LLog {
    private LLog() {
    }

    public static void d(String tag, Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        Log.d(tag, sb.toString());
    }
}
