// Stand-in for the crash reporter's core (com.taobao.android.tcrash.core.TCrashManager). enable() installs an uncaught-
// exception handler that records the crash with the environment's facts, then hands it to the handler that was there.
package com.taobao.android.tcrash.core;

import com.taobao.android.tcrash.config.TCrashEnv;

import java.util.LinkedHashMap;
import java.util.Map;

public class TCrashManager {
    private static volatile TCrashManager enabled;

    private final TCrashEnv env;
    private volatile Map<String, Object> lastCrash;

    public TCrashManager(TCrashEnv env) {
        this.env = env;
    }

    public synchronized void enable() {
        if (enabled == this) {
            return;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            Map<String, Object> crash = new LinkedHashMap<>(env.getValues());
            crash.put("THREAD", thread.getName());
            crash.put("EXCEPTION", String.valueOf(throwable));
            lastCrash = crash;
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
        enabled = this;
    }

    /** The manager whose handler is installed, or null. */
    public static TCrashManager getEnabled() {
        return enabled;
    }

    public TCrashEnv getEnv() {
        return env;
    }

    public Map<String, Object> getLastCrash() {
        return lastCrash;
    }
}
