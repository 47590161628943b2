/*
 * Logger backend that writes to Android logcat. The constructor logs an initialisation line, and
 * getInstance turns any Throwable thrown while constructing into a null result so the Log facade
 * can try its next candidate.
 */
package com.taobao.tixel.logging;

public final class LogcatLogger extends Logger {
    private LogcatLogger() {
        android.util.Log.i("Logging", "LogcatLogger initialized");
    }

    public static Logger getInstance() {
        try {
            return new LogcatLogger();
        } catch (Throwable throwable) {
            return null;
        }
    }

    @Override
    public final void d(String tag, String message) {
        // Uses the three-argument overload with a null throwable, as the i, v and w methods also
        // do.
        android.util.Log.d(tag, message, null);
    }

    @Override
    public final void e(String tag, String message, Throwable throwable) {
        android.util.Log.e(tag, message, throwable);
    }

    @Override
    public final void i(String tag, String message) {
        android.util.Log.i(tag, message, null);
    }

    @Override
    public final void v(String tag, String message) {
        android.util.Log.v(tag, message, null);
    }

    @Override
    public final void w(String tag, String message) {
        android.util.Log.w(tag, message, null);
    }
}
