/*
 * Holds a media image's path and id; equality compares paths ignoring case, falling back to
 * identity for non-Image arguments.
 */
package com.taobao.taopai.business.share.imgpicker;

import android.provider.MediaStore;

import com.taobao.taopai.android.os.BuildCompat;

/**
 * 图片
 */
public final class Image {
    public String id;
    public String path;

    public Image(String path, String id) {
        this.id = id;
        this.path = path;

    }


    @Override
    public final boolean equals(Object object) {
        try {
            Image image = (Image) object;
            return this.path.equalsIgnoreCase(image.path);
        } catch (ClassCastException classCastException) {
            classCastException.printStackTrace();
            return super.equals(object);
        }
    }


    /**
     * Android 10 及以上返回基于 id 的 MediaStore 图片 uri，需要使用uri加载图片；
     * 否则返回文件路径
     */
    public final String getRegularPath() {
        // On Android 10 and above the id is appended to the external images content URI, so
        // callers get a content URI string instead of a file path.
        if (BuildCompat.isAtLeastQ()) {
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build().toString();
        } else {
            return path;
        }
    }
}
