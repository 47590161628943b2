/*
 * Result of the asynchronous submit: the requestId used for later queries, plus any error code and
 * message.
 */
package com.taobao.taopai.business.cloudcompositor.request.asynccall;

import androidx.annotation.Keep;

import com.taobao.taopai2.material.request.Response;

import java.io.Serializable;

@Keep
public class AsyncCallResponseModel implements Serializable {
    public String requestId;
    public String errMsg;
    public String errCode;

    public static class AsyncCallResponse extends Response<AsyncCallResponseModel> {
    }
}
