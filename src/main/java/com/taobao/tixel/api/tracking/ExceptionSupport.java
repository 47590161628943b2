/*
 * Classifies a throwable by walking its cause chain. toUnifiedErrorCode first checks every link
 * for signs of a full disk or a missing file, and only after that falls back to IO if any link is
 * an IOException. getPlatformErrorCode returns the raw code of the first link that carries one.
 */
package com.taobao.tixel.api.tracking;

import android.media.MediaCodec;
import android.system.ErrnoException;
import android.system.OsConstants;

import com.taobao.tixel.api.exception.PlatformIOException;

import java.io.FileNotFoundException;

/**
 * Maps a failure to the codes that error messages and reports carry: a unified code for its kind,
 * and the code that the platform gave.
 */
public final class ExceptionSupport {
    /** Not classified. */
    public static final int UNKNOWN = 0;
    /** The storage is full. */
    public static final int NO_SPACE = 50001;
    /** Any other I/O failure. */
    public static final int IO = 50002;
    /** The media file does not exist. */
    public static final int NOT_FOUND = 50003;

    private ExceptionSupport() {
    }

    public static int toUnifiedErrorCode(Throwable throwable) {
        // The specific checks cover the whole chain before the generic IO pass runs, so a cause
        // deep in the chain wins over an outer IOException. For example, an IOException caused by
        // an ErrnoException with ENOSPC gives NO_SPACE, not IO.
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            if (t instanceof ErrnoException) {
                int errno = ((ErrnoException) t).errno;
                if (errno == OsConstants.ENOSPC) {
                    return NO_SPACE;
                }
                if (errno == OsConstants.ENOENT) {
                    return NOT_FOUND;
                }
            }
            // Catches out-of-space failures that show it only in their message text, not as an
            // errno.
            String message = t.getMessage();
            if (message != null && (message.contains("ENOSPC") || message.contains("No space left"))) {
                return NO_SPACE;
            }
            if (t instanceof FileNotFoundException) {
                return NOT_FOUND;
            }
        }
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            if (t instanceof java.io.IOException) {
                return IO;
            }
        }
        return UNKNOWN;
    }

    /**
     * Checks links from the outermost inward and stops at the first link of any of the three
     * kinds; gives 0 when no link carries a code.
     */
    public static int getPlatformErrorCode(Throwable throwable) {
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            if (t instanceof PlatformIOException) {
                return ((PlatformIOException) t).getErrorCode();
            }
            if (t instanceof ErrnoException) {
                return ((ErrnoException) t).errno;
            }
            if (t instanceof MediaCodec.CodecException) {
                return ((MediaCodec.CodecException) t).getErrorCode();
            }
        }
        return 0;
    }
}
