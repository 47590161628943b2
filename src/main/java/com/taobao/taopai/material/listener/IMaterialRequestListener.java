package com.taobao.taopai.material.listener;

/**
 * Result of a material request whose answer has no fixed type.
 */
public interface IMaterialRequestListener extends IRequestFailListener {
    void onSuccess(Object result);
}
