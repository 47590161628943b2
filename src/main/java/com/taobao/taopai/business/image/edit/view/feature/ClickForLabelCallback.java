package com.taobao.taopai.business.image.edit.view.feature;

/**
 * Told of a tap on the image while no edit mode is on.
 */
public interface ClickForLabelCallback {
    void onClick();
}
