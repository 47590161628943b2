// Stand-in for the analytics SDK's int helper: the bytes of an int, high byte first.
package com.alibaba.analytics.utils;

public final class IntUtils {

    private IntUtils() {
    }

    public static byte[] getBytes(int value) {
        return new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }
}
