package com.taobao.taopai.material.request.base;

import com.taobao.taopai.material.listener.IRequestFailListener;

import mtopsdk.mtop.domain.MtopResponse;

public final class MaterialErrorHandler {
    private MaterialErrorHandler() {
    }

    /** Reports the answer's ret code and message, or codeWithoutResponse when there is no answer. */
    public static void handleError(IRequestFailListener listener, MtopResponse response, String codeWithoutResponse) {
        if (listener == null) {
            return;
        }
        if (response == null) {
            listener.onFail(codeWithoutResponse, "");
        } else {
            listener.onFail(response.getRetCode(), response.getRetMsg());
        }
    }
}
