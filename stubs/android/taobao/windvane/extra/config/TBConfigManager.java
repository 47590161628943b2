// Stand-in for WindVane's config manager (android.taobao.windvane.extra.config.TBConfigManager).
package android.taobao.windvane.extra.config;

public final class TBConfigManager {
    private static final TBConfigManager INSTANCE = new TBConfigManager();
    private volatile boolean initialized;

    public static TBConfigManager getInstance() {
        return INSTANCE;
    }

    public void initConfig() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
