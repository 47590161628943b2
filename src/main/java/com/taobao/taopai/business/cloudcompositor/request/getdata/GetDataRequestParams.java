/*
 * Request body for polling the result of an asynchronous compose task. It is identified by the
 * source and the requestId returned from the submit call. It implements the material request
 * interface directly, so every hook other than the API name gives a fixed default. It needs no
 * login, sets no cache time, and supplies no policy, priority, method, business line, cache path
 * or request name.
 */
package com.taobao.taopai.business.cloudcompositor.request.getdata;

import androidx.annotation.Keep;

import com.taobao.taopai2.material.base.IMaterialRequest;
import com.taobao.taopai2.material.base.MaterialRequestPolicy;
import com.taobao.taopai2.material.base.MaterialRequestPriority;

import java.io.Serializable;

import mtopsdk.mtop.domain.MethodEnum;

@Keep
@SuppressWarnings("unused")
public class GetDataRequestParams implements IMaterialRequest, Serializable {

    public String src;
    public String requestId;

    public GetDataRequestParams(String src, String requestId) {
        this.src = src;
        this.requestId = requestId;
    }

    @Override
    public MaterialRequestPolicy getRequestPolicy() {
        // Returns null, so this class supplies no request policy of its own.
        return null;
    }

    public MaterialRequestPriority getPriority() {
        return null;
    }

    @Override
    public boolean needLogin() {
        return false;
    }

    @Override
    public MethodEnum getMethod() {
        return null;
    }

    @Override
    public String getAPI() {
        return "mtop.taobao.hiv.gamepay.query";
    }

    public String getBizLine() {
        return null;
    }

    @Override
    public long getCacheTimeS() {
        // Zero cache time, so a poll result is not kept for reuse under this setting.
        return 0;
    }

    @Override
    public String getCachePath() {
        return null;
    }

    public String getRequestName() {
        return null;
    }
}
