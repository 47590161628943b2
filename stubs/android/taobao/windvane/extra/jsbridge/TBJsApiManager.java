// Stand-in for WindVane's host JS API registry (android.taobao.windvane.extra.jsbridge.TBJsApiManager).
package android.taobao.windvane.extra.jsbridge;

public final class TBJsApiManager {
    private static volatile boolean initialized;

    private TBJsApiManager() {
    }

    public static void initJsApi() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
