// Stand-in for the UC web core's init callback (android.taobao.windvane.extra.core.CoreEventCallback).
package android.taobao.windvane.extra.core;

public interface CoreEventCallback {
    void onUCCorePrepared();

    void onUCCoreInitFailed(String reason);
}
