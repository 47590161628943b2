/*
 * Builds paths under the module cache directory and creates directories on demand.
 */
package com.taobao.taopai.utils;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.taopai.material.filecache.PathConfig;
import com.taobao.taopai.material.utils.file.FileUtil;

import java.io.File;

public final class TpPathHelper {
    public static String getImageFilePath(Context context, String fileName) {
        // "image" is appended directly to the base path; no separator is added here.
        String localImageDir = PathConfig.getTaopaiBaseCachePath(context) + "image";
        createDirIfNeed(localImageDir);
        return localImageDir + File.separator + fileName;
    }

    /**
     * Returns true only when this call created the directory; an empty name, an existing path or a
     * failed mkdirs all give false, so false does not mean the directory is missing.
     */
    public static boolean createDirIfNeed(String dirName) {
        if (!TextUtils.isEmpty(dirName) && !FileUtil.isFileExist(dirName)) {
            return new File(dirName).mkdirs();
        }

        return false;
    }
}
