/*
 * Describes one request to the material-list service: the public fields form the query, and getAPI
 * names the service. The policy and cache lifetime are carried with the params but marked
 * transient, so they reach the base class only through their getters. getCachePath joins every
 * query field into one key, so two requests share a cached answer only when all of those fields
 * match.
 */
package com.taobao.taopai2.material.business.materiallist;

import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai2.material.base.MaterialBaseRequestParams;
import com.taobao.taopai2.material.base.MaterialRequestPolicy;

/**
 * One page of a category's materials, those whose name holds keyword, with files for resolution.
 */
public class MaterialListParams extends MaterialBaseRequestParams {
    public long templateId;
    public String categoryId;
    public int pageNo;
    public int pageSize;
    public int resolution;
    public String keyword;
    /**
     * Transient, so Java serialization of the params leaves this and cacheTimeS out.
     */
    private transient MaterialRequestPolicy policy;
    private transient long cacheTimeS;

    public MaterialListParams(long templateId, String categoryId, int pageNo, int pageSize, int resolution,
                              String keyword, MaterialRequestPolicy policy, long cacheTimeS) {
        this.templateId = templateId;
        this.categoryId = categoryId;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.resolution = resolution;
        this.keyword = keyword;
        this.policy = policy;
        this.cacheTimeS = cacheTimeS;
    }

    @Override
    public String getAPI() {
        return MaterialCenter.API_MATERIAL_LIST;
    }

    @Override
    public MaterialRequestPolicy getRequestPolicy() {
        return policy;
    }

    @Override
    public long getCacheTimeS() {
        return cacheTimeS;
    }

    @Override
    public String getCachePath() {
        // bizLine is inherited; null fields print as "null". For example, templateId 5, categoryId
        // "2", page 1 of 20, resolution 720 and no keyword give
        // material_list_<bizLine>_5_2_1_20_720_null.
        return "material_list_" + bizLine + "_" + templateId + "_" + categoryId + "_" + pageNo + "_" + pageSize + "_"
                + resolution + "_" + keyword;
    }
}
