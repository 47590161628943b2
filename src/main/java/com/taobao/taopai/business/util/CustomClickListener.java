/*
 * A click more than 1000 ms after the last accepted one calls onSingleClick; any sooner click
 * calls onFastClick.
 */
package com.taobao.taopai.business.util;

import android.view.View;

public abstract class CustomClickListener implements View.OnClickListener {

    private long mLastClickTime;

    @Override
    public final void onClick(View v) {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - mLastClickTime > 1000L) {
            onSingleClick();
            // Only accepted clicks reset the window, so taps at 0, 600 and 1100 ms accept the
            // first and third.
            mLastClickTime = currentTimeMillis;
        } else {
            onFastClick();
        }
    }

    /**
     * 防止快速点击的回调
     */
    protected abstract void onFastClick();

    /**
     * 单击的回调
     */
    protected abstract void onSingleClick();
}
