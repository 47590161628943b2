/*
 * Request body for submitting an asynchronous compose task. It carries the source, the numeric
 * business id, the request parameters and extra algorithm parameters. It targets the submit API
 * whose response (AsyncCallResponseModel) returns a requestId, which is the field
 * GetDataRequestParams sends to the matching query API.
 */
package com.taobao.taopai.business.cloudcompositor.request.asynccall;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.taobao.taopai2.material.base.MaterialBaseRequestParams;

@Keep
public class AsyncCallRequestParams extends MaterialBaseRequestParams {

    public String src;
    public int bizId;
    public String params;
    public String algoParams;

    public AsyncCallRequestParams(String src, int bizId, String params, String algoParams) {
        this.src = src;
        this.bizId = bizId;
        this.params = params;
        this.algoParams = algoParams;
    }

    /**
     * Lists every field, for logging the outgoing request.
     */
    @NonNull
    @Override
    public String toString() {
        return "AsyncCallRequestParams{" +
                "src='" + src + '\'' +
                ", bizId=" + bizId +
                ", params='" + params + '\'' +
                ", algoParams='" + algoParams + '\'' +
                '}';
    }

    @Override
    public String getAPI() {
        return "mtop.taobao.hiv.gamepay.submit";
    }
}
