package com.taobao.taopai.business.image.edit.entities;

import java.io.Serializable;

/**
 * One sticker of the sticker panel: the URL of its image.
 */
public class Paster implements Serializable {

    private String imgUrl;

    public String getImgUrl() {
        return this.imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
