package com.taobao.taopai.workspace;

import android.content.Context;

import java.io.File;

/**
 * Where the media pages keep their files.
 */
public final class DirectoryLayout {

    /** The cache folder of one kind of file ("video", "image", ...) for this app's process. */
    public static File getProcessCacheDirByType(Context context, String type) {
        return new File(new File(context.getCacheDir(), "taopai"), type);
    }
}
