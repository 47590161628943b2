// Stand-in for the mtop SSR adapter (com.taobao.mtop.SsrAdapter): holds the SSR service and the application, and reads the
// unit configs (region -> comma-separated unit names) from the orange namespace "mtop_ssr_unit".
package com.taobao.mtop;

import android.app.Application;

import com.taobao.orange.OrangeConfig;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import mtopsdk.ssrcore.MtopSsrService;

public final class SsrAdapter {
    public static final String UNIT_NAMESPACE = "mtop_ssr_unit";
    private static volatile MtopSsrService service;
    private static volatile Application application;

    private SsrAdapter() {
    }

    public static void registerService(MtopSsrService ssrService) {
        service = ssrService;
    }

    /** Needs a registered service. */
    public static void init(Application app) {
        if (service == null) {
            throw new IllegalStateException("no MtopSsrService registered");
        }
        application = app;
    }

    public static MtopSsrService getService() {
        return service;
    }

    public static Application getApplication() {
        return application;
    }

    public static Map<String, String> getUnitConfigs() {
        Map<String, String> configs = OrangeConfig.getInstance().getConfigs(UNIT_NAMESPACE);
        return configs == null ? Collections.<String, String>emptyMap() : new LinkedHashMap<>(configs);
    }
}
