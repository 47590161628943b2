/*
 * Groups picked images under a folder with a cover image; two folders are equal when their paths
 * match ignoring case, and a non-Folder argument falls back to identity.
 */
package com.taobao.taopai.business.share.imgpicker;

import java.util.ArrayList;

/**
 * 图片的文件夹
 */
public final class Folder {
    public ArrayList images;
    public Image cover;
    //文件夹路径
    public String path;
    //文件夹的名字
    public String name;


    @Override
    public final boolean equals(Object object) {
        try {
            Folder folder = (Folder) object;
            return this.path.equalsIgnoreCase(folder.path);
        } catch (ClassCastException classCastException) {
            classCastException.printStackTrace();
            return super.equals(object);
        }
    }
}
