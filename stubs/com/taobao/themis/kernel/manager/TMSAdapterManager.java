// Stand-in for the themis container's adapter registry (com.taobao.themis.kernel.manager.TMSAdapterManager): the host's
// implementation of each adapter type.
package com.taobao.themis.kernel.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TMSAdapterManager {
    private static final Map<Class<?>, Object> ADAPTERS = new ConcurrentHashMap<>();

    private TMSAdapterManager() {
    }

    public static <T> void register(Class<T> type, T adapter) {
        ADAPTERS.put(type, adapter);
    }

    /** The registered implementation, or null. */
    public static <T> T get(Class<T> type) {
        return type.cast(ADAPTERS.get(type));
    }
}
