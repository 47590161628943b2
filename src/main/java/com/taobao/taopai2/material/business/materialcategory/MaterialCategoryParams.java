/*
 * Request bean for one template's category list. templateId and materialType travel as the JSON
 * body, while the transient policy and cache time only steer MaterialModel's cache.
 */
package com.taobao.taopai2.material.business.materialcategory;

import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai2.material.base.MaterialBaseRequestParams;
import com.taobao.taopai2.material.base.MaterialRequestPolicy;

/**
 * The categories of one template's materials of one type (1 filters, 5 stickers).
 */
public class MaterialCategoryParams extends MaterialBaseRequestParams {
    public long templateId;
    public int materialType;
    /**
     * Being transient, this field is left out of the request body by fastjson.
     */
    private transient MaterialRequestPolicy policy;
    private transient long cacheTimeS;

    public MaterialCategoryParams(long templateId, int materialType, MaterialRequestPolicy policy, long cacheTimeS) {
        this.templateId = templateId;
        this.materialType = materialType;
        this.policy = policy;
        this.cacheTimeS = cacheTimeS;
    }

    @Override
    public String getAPI() {
        return MaterialCenter.API_MATERIAL_CATEGORY_LIST;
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
        // Example: bizLine "message", template 12 and type 5 give
        // "material_categories_message_12_5". MaterialModel.request sets bizLine before it reads
        // this name.
        return "material_categories_" + bizLine + "_" + templateId + "_" + materialType;
    }
}
