// Stand-in for the UT analytics SDK's string helper (com.alibaba.analytics.utils.StringUtils).
package com.alibaba.analytics.utils;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
