/*
 * Video file checks: renaming the one recorded file that matches a target name by prefix, and
 * testing that a path exists and can be read.
 */
package com.taobao.taopai.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

public final class TPVideoUtil {

    /**
     * 将目录中与目标文件名（去掉扩展名）前缀匹配的唯一文件重命名为目标文件
     */
    @Deprecated
    public static boolean renameVideoFile(final String recordDir, String desPath) {
        if (desPath == null) {
            return false;
        }
        File dir = new File(recordDir);
        final File des = new File(desPath);
        File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // The prefix is the target name minus its last four characters: for clip.mp4 it is
                // clip, which matches clip_0.mp4 and also clip.mp4 itself.
                return filename.startsWith(des.getName().substring(0, des.getName().length() - 4));
            }
        });
        // Renames only when exactly one file matches; no match, several matches, or a null listing
        // from an unreadable directory return false.
        if (files != null && files.length == 1) {
            return files[0].renameTo(des);
        }
        return false;
    }

    /**
     * 检查视频是否存在并可读
     */
    public static boolean videoIsReadable(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists() && new File(path).canRead();
    }
}
