/*
 * Linear search for an int in an array; an empty array gives false, and a value that occurs more
 * than once returns at its first match.
 */
package com.taobao.taopai.util;

import androidx.annotation.NonNull;

public final class ArrayUtil
{
    public static boolean contains(@NonNull int[] array, int value)
    {
        for (int item : array) {
            if (item == value) {
                return true;
            }
        }
        return false;
    }
}
