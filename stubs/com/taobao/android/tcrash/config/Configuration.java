// Stand-in for the crash reporter's settings store (com.taobao.android.tcrash.config.Configuration).
package com.taobao.android.tcrash.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Configuration {
    private static final Configuration INSTANCE = new Configuration();

    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public static Configuration instance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public void add(String key, Object value) {
        values.put(key, value);
    }
}
