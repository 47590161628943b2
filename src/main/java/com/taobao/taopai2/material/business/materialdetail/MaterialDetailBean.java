package com.taobao.taopai2.material.business.materialdetail;

import java.io.Serializable;

/**
 * A filter or sticker: logoUrl is its picture, resourceUrl its file.
 */
public class MaterialDetailBean implements Serializable {
    public long id;
    public String name;
    public String logoUrl;
    public String resourceUrl;

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }
}
