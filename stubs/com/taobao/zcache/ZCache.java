// Stand-in for the zcache offline-package SDK (com.taobao.zcache.ZCache): setup needs a context set first, and prepares
// the cache folder "zcache" in the app's files, where offline packages are kept.
package com.taobao.zcache;

import android.content.Context;

import java.io.File;

public final class ZCache {
    private static volatile Context context;
    private static volatile File cacheDir;

    private ZCache() {
    }

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static void setup(Context appContext) {
        if (context == null) {
            throw new IllegalStateException("ZCache.setContext was not called");
        }
        File dir = new File(appContext.getFilesDir(), "zcache");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot create " + dir);
        }
        cacheDir = dir;
    }

    /** The cache folder, or null before setup. */
    public static File getCacheDir() {
        return cacheDir;
    }
}
