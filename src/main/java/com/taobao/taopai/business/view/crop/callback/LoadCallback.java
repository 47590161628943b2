package com.taobao.taopai.business.view.crop.callback;

/**
 * Told when the image of the crop view is loaded, or fails to be.
 */
public interface LoadCallback extends Callback {
    void onSuccess();
}
