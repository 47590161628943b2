/*
 * Turns album MediaBean entries into Image objects, keeping the list order and returning an empty
 * list for empty input.
 */
package com.taobao.taopai.business.image.edit.fragment;

import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai2.album.bean.MediaBean;

import java.util.ArrayList;
import java.util.List;

final  class ImageDataHelper {
    /**
     * Each element is cast to MediaImage, so any other MediaBean type throws ClassCastException.
     * The regular path is used as both the original path and the path, and width and height are
     * truncated to int.
     */
    public static List<Image> convert(List<MediaBean> mediaList){
        List<Image> imageList = new ArrayList<>();
        for (MediaBean media : mediaList){
            Image image = new Image();
            image.id = String.valueOf(media.getId());

            String path = ((MediaImage) media).getRegularPath();
            image.setOriginalPath(path);
            image.setPath(path);

            int width = (int) ((MediaImage) media).getWidth();
            image.setWidth(width);

            int height = (int) ((MediaImage) media).getHeight();
            image.setHeight(height);

            imageList.add(image);
        }
        return imageList;
    }
}
