/*
 * Static logging facade that picks one backend when the class loads and forwards every call to it.
 * Detection tries the TLog-backed logger first, then Android logcat, and finally falls back to
 * printing on standard error; each of the first two getInstance methods returns null when its
 * backend cannot be built. The f-prefixed variants run String.format before forwarding, so a bad
 * format string throws at the caller.
 */
package com.taobao.tixel.logging;

public final class Log {
    /**
     * Assigned once in the static initializer and then only read by the forwarding methods.
     */
    private static Logger sLogger;

    // detection
    static {
        Logger logger;
        if ((logger = TLogLogger.getInstance()) == null) {
            if ((logger = LogcatLogger.getInstance()) == null) {
                logger = new StreamLogger(System.err);
            }
        }

        // should never be null
        sLogger = logger;
    }

    public static void d(String tag, String message) {
        sLogger.d(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        sLogger.e(tag, message, throwable);
    }

    public static void fd(String tag, String message, Object... parameters) {
        sLogger.d(tag, String.format(message, parameters));
    }

    public static void fe(String tag, String message, Object... parameters) {
        // Passes a null throwable, so the backend logs only the formatted text.
        sLogger.e(tag, String.format(message, parameters), null);
    }

    public static void fe(String tag, Throwable throwable, String message, Object... parameters) {
        sLogger.e(tag, String.format(message, parameters), throwable);
    }

    public static void fi(String tag, String message, Object... parameters) {
        sLogger.i(tag, String.format(message, parameters));
    }

    public static void fv(String tag, String message, Object... parameters) {
        sLogger.v(tag, String.format(message, parameters));
    }

    public static void fw(String tag, String message, Object... parameters) {
        sLogger.w(tag, String.format(message, parameters));
    }

    public static void i(String tag, String message) {
        sLogger.i(tag, message);
    }

    public static void v(String tag, String message) {
        sLogger.v(tag, message);
    }

    public static void w(String tag, String message) {
        sLogger.w(tag, message);
    }
}
