package com.taobao.taopai.business.image.edit.view.feature;

/**
 * Declares no methods, so implementing it only marks the type.
 */
public interface ClickForLabelCallback {
}
