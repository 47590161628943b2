package com.taobao.taopai.material.listener;

/**
 * Failure side of a material request: the service's ret code and message.
 */
public interface IRequestFailListener {
    void onFail(String code, String message);
}
