// Stand-in for WindVane's offline-package manager (android.taobao.windvane.packageapp.WVPackageAppManager).
package android.taobao.windvane.packageapp;

import android.content.Context;

public final class WVPackageAppManager {
    private static final WVPackageAppManager INSTANCE = new WVPackageAppManager();
    private volatile Context context;
    private volatile boolean initialized;

    public static WVPackageAppManager getInstance() {
        return INSTANCE;
    }

    public void init(Context appContext, boolean initialize) {
        context = appContext.getApplicationContext();
        initialized = initialize;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
