// Stand-in for the orange remote-config SDK (com.taobao.orange.OrangeConfig): keeps the namespaces it is given, in memory.
// There is no config server here: values come in through updateConfig (what a server push would deliver), and every
// read and listener sees them.
package com.taobao.orange;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OrangeConfig {
    private static final OrangeConfig INSTANCE = new OrangeConfig();

    private final Map<String, Map<String, String>> namespaces = new ConcurrentHashMap<>();
    private final Map<String, List<OConfigListener>> listeners = new HashMap<>();
    private volatile Context context;
    private volatile OConfig config;

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context, OConfig config) {
        this.context = context;
        this.config = config;
    }

    public OConfig getOConfig() {
        return config;
    }

    public Context getContext() {
        return context;
    }

    public boolean isRegistered(String namespace) {
        synchronized (listeners) {
            return listeners.containsKey(namespace);
        }
    }

    /** Registers the listener for each namespace; with append false it replaces the ones there. */
    public void registerListener(String[] namespaces, OConfigListener listener, boolean append) {
        synchronized (listeners) {
            for (String namespace : namespaces) {
                List<OConfigListener> list = listeners.get(namespace);
                if (list == null || !append) {
                    list = new ArrayList<>();
                    listeners.put(namespace, list);
                }
                list.add(listener);
            }
        }
    }

    /** The namespace's values, or null when none were ever given. */
    public Map<String, String> getConfigs(String namespace) {
        Map<String, String> values = namespaces.get(namespace);
        return values == null ? null : Collections.unmodifiableMap(values);
    }

    public String getConfig(String namespace, String key, String defaultValue) {
        Map<String, String> values = namespaces.get(namespace);
        String value = values == null ? null : values.get(key);
        return value == null ? defaultValue : value;
    }

    /** Replaces the namespace's values and tells its listeners, as a server push would. */
    public void updateConfig(String namespace, Map<String, String> values) {
        namespaces.put(namespace, new HashMap<>(values));
        List<OConfigListener> targets;
        synchronized (listeners) {
            List<OConfigListener> list = listeners.get(namespace);
            targets = list == null ? Collections.<OConfigListener>emptyList() : new ArrayList<>(list);
        }
        for (OConfigListener listener : targets) {
            listener.onConfigUpdate(namespace, getConfigs(namespace));
        }
    }
}
