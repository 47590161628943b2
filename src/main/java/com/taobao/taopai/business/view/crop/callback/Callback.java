package com.taobao.taopai.business.view.crop.callback;

/**
 * What the crop view tells when a step fails.
 */
public interface Callback {
    void onError();
}
