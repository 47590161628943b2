/*
 * Request body for querying a compose task. The caller fills in the taskId returned by the submit
 * call.
 */
package com.taobao.taopai.business.cloudcompositor.request.query;

import androidx.annotation.Keep;

import com.taobao.taopai2.material.base.MaterialBaseRequestParams;

@Keep
public class QueryRequestParams extends MaterialBaseRequestParams {
    public String taskId;

    public QueryRequestParams() {
    }

    @Override
    public String getAPI() {
        return "mtop.taobao.mutimedia.biz.gamepay.query";
    }

}
