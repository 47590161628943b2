// Stand-in for the mtop SSR adapter's orange part (com.taobao.mtop.SsrOrange), which the app finds by reflection: once
// initialised, it answers SSR switches from the orange namespace "mtop_ssr_adapter".
package com.taobao.mtop;

import android.content.Context;

import com.taobao.orange.OrangeConfig;

public final class SsrOrange {
    public static final String NAMESPACE = "mtop_ssr_adapter";
    private static final SsrOrange INSTANCE = new SsrOrange();

    private volatile Context context;

    private SsrOrange() {
    }

    public static SsrOrange getConfigInstance() {
        return INSTANCE;
    }

    public void initOrange(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isInitialized() {
        return context != null;
    }

    public String getConfig(String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(NAMESPACE, key, defaultValue);
    }
}
