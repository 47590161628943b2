package com.taobao.taopai.business.request;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Body of an mtop answer: the service's result is its data. Subclasses fix T so that the body is
 * parsed into the right class.
 */
public class Response<T> extends BaseOutDo {
    public T data;

    @Override
    public T getData() {
        return data;
    }
}
