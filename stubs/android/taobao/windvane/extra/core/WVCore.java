// Stand-in for the UC web core loader (android.taobao.windvane.extra.core.WVCore). No UC core is here: pages use the
// system WebView, so the core counts as prepared at once when WindVane was initialised, and failed otherwise.
package android.taobao.windvane.extra.core;

import android.content.Context;
import android.taobao.windvane.WindVaneSDK;

public final class WVCore {
    private static final WVCore INSTANCE = new WVCore();
    private volatile boolean prepared;

    public static WVCore getInstance() {
        return INSTANCE;
    }

    public void initUCCore(Context context, CoreEventCallback callback) {
        prepared = WindVaneSDK.isInitialized();
        if (prepared) {
            callback.onUCCorePrepared();
        } else {
            callback.onUCCoreInitFailed("WindVaneSDK.init was not called");
        }
    }

    public boolean isUCSupport() {
        return prepared;
    }
}
