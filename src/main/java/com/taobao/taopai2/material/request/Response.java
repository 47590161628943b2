package com.taobao.taopai2.material.request;

/**
 * Body of a material-service answer; subclasses fix T so that data is parsed into its class.
 */
public class Response<T> extends com.taobao.taopai.business.request.Response<T> {
}
