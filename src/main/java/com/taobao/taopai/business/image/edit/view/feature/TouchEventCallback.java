/*
 * Hooks around touch handling; only the later one receives the MotionEvent.
 */
package com.taobao.taopai.business.image.edit.view.feature;

import android.view.MotionEvent;

public interface TouchEventCallback {
    void beforeOnTouchEvent();

    void afterOnTouchEvent(MotionEvent event);
}
