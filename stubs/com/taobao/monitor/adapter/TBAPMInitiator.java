// Stand-in for the APM adapter's first init step (com.taobao.monitor.adapter.TBAPMInitiator): keeps the application and
// the start-up parameters it is given, for the APM parts that read them later.
package com.taobao.monitor.adapter;

import android.app.Application;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TBAPMInitiator {
    private static volatile Application application;
    private static volatile Map<String, Object> params = Collections.emptyMap();

    public void init(Application application, Map<String, Object> params) {
        TBAPMInitiator.application = application;
        TBAPMInitiator.params = Collections.unmodifiableMap(new HashMap<>(params));
    }

    public static Application getApplication() {
        return application;
    }

    public static Map<String, Object> getParams() {
        return params;
    }
}
