package com.taobao.taopai.business.view.crop.callback;

/**
 * Told when the crop view has no image to crop.
 */
public interface CropCallback extends Callback {
}
