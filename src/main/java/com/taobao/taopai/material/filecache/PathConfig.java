package com.taobao.taopai.material.filecache;

import android.content.Context;

import java.io.File;

/**
 * Where taopai keeps its files: under the app's external cache, or its internal cache when there is
 * none.
 */
public final class PathConfig {
    private PathConfig() {
    }

    /** Ends with a separator, so that a name can be appended; the folder is made if missing. */
    public static String getTaopaiBaseCachePath(Context context) {
        File root = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        new File(root, "taopai").mkdirs();
        return root.getAbsolutePath() + File.separator + "taopai" + File.separator;
    }

    /** A folder of the cache, made if missing. */
    public static File getCacheDir(Context context, String name) {
        File dir = new File(getTaopaiBaseCachePath(context), name);
        dir.mkdirs();
        return dir;
    }

    /** The path of an image made from srcPath, in the cache's image folder: name and srcPath's kind, PNG or JPEG. */
    public static String getImageOutputPath(Context context, String name, String srcPath) {
        String extension = srcPath != null && srcPath.endsWith(".png") ? ".png" : ".jpg";
        return new File(getCacheDir(context, "image"), name + extension).getAbsolutePath();
    }

    /** The path of a video made from the one whose path hashes to hash, in the cache's video folder. */
    public static String getVideoOutputPath(Context context, int hash) {
        return new File(getCacheDir(context, "video"), "compress_" + hash + ".mp4").getAbsolutePath();
    }
}
