// Stand-in for WindVane's built-in JS APIs (android.taobao.windvane.jsbridge.api.WVAPI); they need the JS bridge first.
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.WVJsBridge;

public final class WVAPI {
    private static volatile boolean setUp;

    private WVAPI() {
    }

    public static void setup() {
        if (!WVJsBridge.getInstance().isInitialized()) {
            throw new IllegalStateException("WVJsBridge is not initialised");
        }
        setUp = true;
    }

    public static boolean isSetUp() {
        return setUp;
    }
}
