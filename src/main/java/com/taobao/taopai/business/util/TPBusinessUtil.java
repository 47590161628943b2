/*
 * Builds the label for the selected media, adding their combined size in whole KB or MB when it is
 * shown on a result screen.
 */
package com.taobao.taopai.business.util;

import android.content.Context;

import com.taobao.taopai.business.R;
import com.taobao.taopai2.album.bean.MediaBean;

import java.util.List;

public final class TPBusinessUtil {

    /**
     * 获取图片展示的大小
     */
    public static String getFileShowSize(Context context, List<MediaBean> selectMediaList, boolean fromResult) {
        long size = 0;
        for (MediaBean msg : selectMediaList) {
            size += msg.getSize();
        }
        if (size == 0 || !fromResult) {
            return context.getString(R.string.taopai_origin_image);
        }
        // Sizes are truncated, not rounded: 500000 bytes gives 488KB, and 3500000 bytes (3.34 MB)
        // gives 3MB. An empty list or a zero total gives just the label.
        if (size < 1048576) {
            String fileSize = String.valueOf((int) ((float) size / 1024)) + "KB";
            return context.getString(R.string.taopai_origin_image) + "(" + fileSize + ")";
        }
        String fileSize = String.valueOf((int) ((float) size / 1048576)) + "MB";
        return context.getString(R.string.taopai_origin_image) + "(" + fileSize + ")";
    }
}
