package com.taobao.taopai.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

public final class StringUtils {

    public static String getSuffixFromUrl(String url) {

        // Empty input returns "mp4" with no leading dot, and unmatched URLs end the same way.
        if (TextUtils.isEmpty(url)) {
            return "mp4";
        }

        String suffix = "." + MimeTypeMap.getFileExtensionFromUrl(url);
        if (TextUtils.equals(suffix, ".jpg") || TextUtils.equals(suffix, ".png")
                || TextUtils.equals(suffix, ".mp4") || TextUtils.equals(suffix, ".jpeg")) {
            return suffix;
        }

        // Only reached when the extracted extension misses; a ".png" anywhere in the URL wins over
        // ".jpg" and ".jpeg".
        if (url.endsWith(".png") || url.contains(".png")) {
            return ".png";
        } else if (url.endsWith(".jpg") || url.contains(".jpg")) {
            return ".jpg";
        } else if (url.endsWith(".jpeg") || url.contains(".jpeg")) {
            return ".jpeg";
        }

        return "mp4";
    }
}
