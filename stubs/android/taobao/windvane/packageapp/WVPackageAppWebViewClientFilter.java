// Stand-in for WindVane's offline-package page filter (android.taobao.windvane.packageapp.WVPackageAppWebViewClientFilter).
package android.taobao.windvane.packageapp;

import android.taobao.windvane.service.WVEventListener;

public final class WVPackageAppWebViewClientFilter implements WVEventListener {
    private static final WVPackageAppWebViewClientFilter INSTANCE = new WVPackageAppWebViewClientFilter();

    public static WVPackageAppWebViewClientFilter getInstance() {
        return INSTANCE;
    }
}
