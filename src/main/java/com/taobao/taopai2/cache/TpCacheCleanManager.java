package com.taobao.taopai2.cache;

import android.content.Context;

import com.taobao.taopai.material.filecache.PathConfig;
import com.taobao.tao.Globals;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * 缓存整理类
 */
public final class TpCacheCleanManager {
    private static TpCacheCleanManager sManager;
    /** The media flows now open; the launcher starts one and ends one. */
    private int activeFlows;
    /** Folders of the taopai cache that hold downloads for later flows; the rest is a flow's work. */
    private static final List<String> KEPT = Arrays.asList("material", "music", "request");

    TpCacheCleanManager() {
    }

    /** When no flow is open, the work files that earlier flows left behind are removed. */
    public synchronized void startCacheManager() {
        if (activeFlows++ == 0 && Globals.getApplication() != null) {
            clean(Globals.getApplication());
        }
    }

    static void clean(Context context) {
        File base = new File(PathConfig.getTaopaiBaseCachePath(context));
        File[] files = base.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (!KEPT.contains(files[i].getName())) {
                delete(files[i]);
            }
        }
        File work = new File(context.getCacheDir(), "taopai");
        if (!work.equals(base)) {
            delete(work);
        }
        delete(new File(context.getCacheDir(), "q_copy"));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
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
