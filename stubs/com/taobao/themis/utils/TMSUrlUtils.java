// Stand-in for the themis container's URL helpers (com.taobao.themis.utils.TMSUrlUtils).
package com.taobao.themis.utils;

import android.net.Uri;
import android.text.TextUtils;

public final class TMSUrlUtils {
    private TMSUrlUtils() {
    }

    /** Whether two URLs name the same page: host, path and query agree; scheme and fragment aside. */
    public static boolean compareUrl(String url, String other) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(other)) {
            return false;
        }
        Uri a = Uri.parse(url);
        Uri b = Uri.parse(other);
        return TextUtils.equals(a.getHost(), b.getHost()) && TextUtils.equals(a.getPath(), b.getPath())
                && TextUtils.equals(a.getQuery(), b.getQuery());
    }
}
