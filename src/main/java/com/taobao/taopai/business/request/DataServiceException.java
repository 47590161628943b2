package com.taobao.taopai.business.request;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * A failed mtop request: error is the answer, which tells a network failure apart.
 */
public class DataServiceException extends Exception {
    public final MtopResponse error;

    public DataServiceException(MtopResponse error) {
        super(error == null ? null : error.getRetCode() + ": " + error.getRetMsg());
        this.error = error;
    }
}
