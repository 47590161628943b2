package com.taobao.taopai.business.image.edit.crop.callback;

/**
 * An interface for the listener of the crop bounds change.
 */
public interface CropBoundsChangeListener {
}
