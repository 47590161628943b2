/*
 * Maps a page of the music list, search or liked-list answer: the tracks and the paging position.
 */
package com.taobao.taopai.material.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of tracks.
 */
public class MusicListBean implements Serializable {
    public List<MusicItemBean> module;
    /**
     * The JSON key is pageInfo, not the field's own name.
     */
    @JSONField(name = "pageInfo")
    public PageInfo mPageInfo;

    public static class PageInfo implements Serializable {
        public int currentPage;
        public int totalPage;
    }
}
