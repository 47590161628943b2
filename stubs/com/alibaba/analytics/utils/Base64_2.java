// Stand-in for the analytics SDK's Base64 helper: hands the work to java.util.Base64.
package com.alibaba.analytics.utils;

import java.util.Base64;

public final class Base64_2 {

    private Base64_2() {
    }

    public static String encodeBase64String(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
