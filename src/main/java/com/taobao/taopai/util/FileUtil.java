/*
 * Null-tolerant file helpers for size, existence and quiet closing.
 */
package com.taobao.taopai.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public final class FileUtil {
    /**
     * Returns -1 for a null path and for anything that is not a regular file, such as a missing
     * path or a directory, so -1 stays distinct from the 0 of an empty file.
     */
    public static long getFileSize(@Nullable String path) {
        if (path == null) {
            return -1;
        }
        File f = new File(path);
        if (!f.isFile()) {
            return -1;
        }
        return f.length();
    }

    public static boolean isExist(String path) {
        if (!TextUtils.isEmpty(path) && new File(path).exists())
            return true;
        return false;
    }

    /**
     * A null argument is ignored, and an IOException from close is discarded, so cleanup code can
     * call this without its own try block.
     */
    public static void close(@Nullable Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
