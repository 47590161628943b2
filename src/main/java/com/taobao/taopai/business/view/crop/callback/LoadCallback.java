package com.taobao.taopai.business.view.crop.callback;

/**
 * Told when the image of the crop view fails to load.
 */
public interface LoadCallback extends Callback {
}
