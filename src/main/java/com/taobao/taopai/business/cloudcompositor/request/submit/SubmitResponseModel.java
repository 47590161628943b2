/*
 * Result of submitting a compose task: the taskId that the follow-up query request must carry.
 */
package com.taobao.taopai.business.cloudcompositor.request.submit;

import androidx.annotation.Keep;

import com.taobao.taopai2.material.request.Response;

import java.io.Serializable;

@Keep
public class SubmitResponseModel implements Serializable {
    public String taskId;

    public static class SubmitResponse extends Response<SubmitResponseModel> {

    }
}
