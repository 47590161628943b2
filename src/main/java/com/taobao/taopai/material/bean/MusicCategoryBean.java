package com.taobao.taopai.material.bean;

import java.io.Serializable;

/**
 * An entry of the music type list: type is "sticky" (the recommended list), "collection" (a song
 * list) or "category".
 */
public class MusicCategoryBean implements Serializable {
    public int id;
    public String type;
    public String name;
    public String logoUrl;
    public int useCount;
    public SubCategories subCategories;

    public static class SubCategories implements Serializable {
        public long vendorCategoryId;
        public long relatedCollectionId;
    }
}
