/*
 * Request body for submitting a compose task, naming the play and carrying the image and video
 * resource strings. Its response (SubmitResponseModel) returns a taskId, which is then set on
 * QueryRequestParams to poll the task. It implements the material request interface directly.
 * Apart from the API name, every hook returns a fixed default: no login, zero cache time and null
 * for the other settings.
 */
package com.taobao.taopai.business.cloudcompositor.request.submit;

import androidx.annotation.Keep;

import com.taobao.taopai2.material.base.IMaterialRequest;
import com.taobao.taopai2.material.base.MaterialRequestPolicy;
import com.taobao.taopai2.material.base.MaterialRequestPriority;

import java.io.Serializable;

import mtopsdk.mtop.domain.MethodEnum;

@Keep
@SuppressWarnings("unused")
public class SubmitRequestParams implements IMaterialRequest, Serializable {

    public String playId;

    public String imageResources;

    public String videoResources;

    public SubmitRequestParams() {
    }

    @Override
    public MaterialRequestPolicy getRequestPolicy() {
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
        // Returns null, so no HTTP method is chosen by this class.
        return null;
    }

    @Override
    public String getAPI() {
        return "mtop.taobao.mutimedia.biz.gamepay.submit";
    }

    public String getBizLine() {
        return null;
    }

    @Override
    public long getCacheTimeS() {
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
