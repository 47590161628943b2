/*
 * Two constructors set up the two kinds of request. The category form leaves searchKey null and
 * keeps the default page size of 20. The search form leaves categoryId at 0 and takes its page
 * size from the caller. Only the page size can change after construction.
 */
package com.taobao.taopai.material.request.musiclist;

import com.taobao.taopai.material.request.base.BaseMaterialParams;

/**
 * A page of one category's tracks, or of the tracks that match a search key.
 */
public final class MusicListParams extends BaseMaterialParams {
    private int categoryId;
    private int pageNo;
    /**
     * This default applies to the category constructor; setPageSize or the search constructor
     * replaces it.
     */
    private int pageSize = 20;
    private String searchKey;

    public MusicListParams(int categoryId, int pageNo) {
        this.categoryId = categoryId;
        this.pageNo = pageNo;
    }

    public MusicListParams(int pageNo, int pageSize, String searchKey) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.searchKey = searchKey;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getSearchKey() {
        return searchKey;
    }
}
