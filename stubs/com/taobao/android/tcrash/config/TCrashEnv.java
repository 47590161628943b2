// Stand-in for the crash reporter's environment (com.taobao.android.tcrash.config.TCrashEnv): the application and the
// app facts that reports carry.
package com.taobao.android.tcrash.config;

import android.app.Application;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class TCrashEnv {
    private final Application application;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public TCrashEnv(Application application) {
        this.application = application;
    }

    public void add(String key, Object value) {
        values.put(key, value);
    }

    public Application getApplication() {
        return application;
    }

    public Map<String, Object> getValues() {
        return Collections.unmodifiableMap(values);
    }
}
