package com.taobao.taopai2.cache;

/**
 * 缓存整理类
 */
public final class TpCacheCleanManager {
    private static TpCacheCleanManager sManager;
    /** The media flows now open; the launcher starts one and ends one. */
    private int activeFlows;

    TpCacheCleanManager() {
    }

    public synchronized void startCacheManager() {
        activeFlows++;
    }

    public synchronized void finishCacheManager() {
        if (activeFlows > 0) {
            activeFlows--;
        }
    }

    /**
     * get an instance of {@link TpCacheCleanManager}
     *
     * @return {@link TpCacheCleanManager}
     */
    public static TpCacheCleanManager getManager() {
        if (sManager == null) {
            sManager = InstanceHolder.sManager;
        }
        return sManager;
    }

    /**
     * The holder class is initialized on first access, so the instance is created lazily and
     * exactly once.
     */
    private static final class InstanceHolder {
        public static TpCacheCleanManager sManager = new TpCacheCleanManager();
    }
}
