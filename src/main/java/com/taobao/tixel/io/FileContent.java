/*
 * Reads a long value from the named file through a native call, passing 0 as the default value.
 */
package com.taobao.tixel.io;

import androidx.annotation.NonNull;

import java.util.Objects;

public class FileContent {
    public static long readLong(@NonNull String s) {
        Objects.requireNonNull(s);
        return nReadLong(s, 0);
    }

    private static native long nReadLong(String filename, long defValue);
}
