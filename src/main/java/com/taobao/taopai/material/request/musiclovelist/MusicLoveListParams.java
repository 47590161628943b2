/*
 * Paging arguments for the loved-music list request: the page number comes from the constructor,
 * and the page size is fixed at 20 with no setter.
 */
package com.taobao.taopai.material.request.musiclovelist;

import com.taobao.taopai.material.request.base.BaseMaterialParams;

public final class MusicLoveListParams extends BaseMaterialParams {

    private int pageSize = 20;

    private int pageNo;

    public MusicLoveListParams(final int pageNo) {
        this.pageNo = pageNo;
    }

    public final int getPageNo() {
        return pageNo;
    }

    public final int getPageSize() {
        return pageSize;
    }
}
