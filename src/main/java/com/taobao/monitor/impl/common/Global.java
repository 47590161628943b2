package com.taobao.monitor.impl.common;

/**
 * The monitor's process-wide state: the namespace that its topics start with.
 */
public final class Global {
    private static final Global INSTANCE = new Global();

    private final String namespace = "";

    private Global() {
    }

    public static Global instance() {
        return INSTANCE;
    }

    public String getNamespace() {
        return namespace;
    }
}
