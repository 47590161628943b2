/*
 * Logger backend that forwards every level to TLog with "Tixel" as the first argument. Its
 * constructor already logs through TLog, so if TLog cannot be loaded or linked, getInstance
 * catches the error and returns null, letting the Log facade fall back. Errors are flattened to
 * text by mergeMessage because only a string is passed to TLog.
 */
package com.taobao.tixel.logging;

import androidx.annotation.Nullable;

import com.taobao.tao.log.TLog;

final class TLogLogger extends Logger {
    /**
     * With a throwable, the result is a tab, the message, a tab, the exception class name, two
     * spaces, its message and a newline, then one tab-indented "at" line per stack frame; causes
     * are not included.
     */
    static String mergeMessage(String message, Throwable throwable) {
        if (null == throwable) {
            return message;
        } else {
            StringBuilder sb = new StringBuilder();
            String msg = throwable.getMessage();
            String className = throwable.getClass().getName();
            sb.append("\t");
            sb.append(message + "\t");
            sb.append(className);
            sb.append("  ");
            sb.append(msg);
            sb.append("\n");

            StackTraceElement[] stackTraceElements = throwable.getStackTrace();
            for (StackTraceElement caller : stackTraceElements) {
                sb.append("\tat  ");
                sb.append(caller);
                sb.append("\n");
            }
            return sb.toString();
        }
    }

    @Nullable
    static Logger getInstance() {
        try {
            return new TLogLogger();

        } catch (Throwable throwable) {
            return null;
        }
    }

    /**
     * @throws UnsatisfiedLinkError
     */
    private TLogLogger() throws UnsatisfiedLinkError {
        TLog.logi("Tixel", "Logging", "Tixel Logger initialisation");
    }

    @Override
    public final void d(String tag, String message) {
        TLog.logd("Tixel", tag, message);
    }

    @Override
    public final void e(String tag, String message, Throwable throwable) {
        TLog.loge("Tixel", tag, mergeMessage(message, throwable));
    }

    @Override
    public final void i(String tag, String message) {
        TLog.logi("Tixel", tag, message);
    }

    @Override
    public final void v(String tag, String message) {
        TLog.logv("Tixel", tag, message);
    }

    @Override
    public final void w(String tag, String message) {
        TLog.logw("Tixel", tag, message);
    }
}
