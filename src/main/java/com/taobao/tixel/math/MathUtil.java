/*
 * Rounds v up to a multiple of a power-of-two align, e.g. align2(13, 8) is 16.
 */
package com.taobao.tixel.math;

public final class MathUtil {

    public static int align2(int v, int align) {
        return (v + align - 1) & (~(align - 1));
    }
}
