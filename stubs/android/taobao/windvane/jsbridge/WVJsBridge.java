// Stand-in for WindVane's JS bridge (android.taobao.windvane.jsbridge.WVJsBridge).
package android.taobao.windvane.jsbridge;

public final class WVJsBridge {
    private static final WVJsBridge INSTANCE = new WVJsBridge();
    private volatile boolean initialized;

    public static WVJsBridge getInstance() {
        return INSTANCE;
    }

    public void init() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
