package com.taobao.taopai2.cache;

/**
 * 缓存整理类
 */
public final class TpCacheCleanManager {
    private static TpCacheCleanManager sManager;
    TpCacheCleanManager() {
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
