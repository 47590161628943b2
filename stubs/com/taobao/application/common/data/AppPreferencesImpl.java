// Stand-in for the APM SDK's app-state store (com.taobao.application.common.data): values kept in memory.
package com.taobao.application.common.data;

import com.taobao.application.common.IAppPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AppPreferencesImpl implements IAppPreferences {
    private static final AppPreferencesImpl INSTANCE = new AppPreferencesImpl();
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public static AppPreferencesImpl instance() {
        return INSTANCE;
    }

    void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }
}
