package com.taobao.taopai.business.image.edit.view.feature;

/**
 * Follows the host view's attachment to its window.
 */
public interface LifecycleCallback {
    void onAttachedToWindow();

    void onDetachedFromWindow();
}
