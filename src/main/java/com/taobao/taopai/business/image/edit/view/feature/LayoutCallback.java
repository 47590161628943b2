/*
 * Two hooks without arguments, named for the points before and after layout.
 */
package com.taobao.taopai.business.image.edit.view.feature;

public interface LayoutCallback {
    void beforeOnLayout();

    void afterOnLayout();
}
