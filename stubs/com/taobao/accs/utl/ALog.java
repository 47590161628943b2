// Stand-in for the accs SDK's log (com.taobao.accs.utl.ALog): a message and key-value pairs, to Android's log.
package com.taobao.accs.utl;

import android.util.Log;

public final class ALog {
    private ALog() {
    }

    public static void d(String tag, String message, Object... keyValues) {
        StringBuilder line = new StringBuilder(message);
        for (Object kv : keyValues) {
            line.append(' ').append(kv);
        }
        Log.d(tag, line.toString());
    }
}
