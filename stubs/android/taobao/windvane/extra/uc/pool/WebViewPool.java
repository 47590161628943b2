// Stand-in for WindVane's WebView pool (android.taobao.windvane.extra.uc.pool.WebViewPool): keeps the context it is set up with.
package android.taobao.windvane.extra.uc.pool;

import android.content.Context;

public final class WebViewPool {
    private static volatile Context context;

    private WebViewPool() {
    }

    public static void setUp(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static boolean isSetUp() {
        return context != null;
    }
}
