// Stand-in for the app devtools core (com.taobao.android.appdevtools.core.export.DevToolsCoreProvider): no devtools
// connection is possible here; init only records that the core was started.
package com.taobao.android.appdevtools.core.export;

public final class DevToolsCoreProvider {
    private static final DevToolsCoreProvider INSTANCE = new DevToolsCoreProvider();
    private volatile boolean initialized;

    public static DevToolsCoreProvider get() {
        return INSTANCE;
    }

    public void init() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
