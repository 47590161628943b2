/*
 * Controls a beauty/filter panel view. Construction registers this object as the panel's click
 * listener and builds the BeautyFilterWindow at once. The show methods make the panel visible and
 * switch the window to a tab. A click that reaches the panel itself hides it again.
 */
package com.taobao.taopai.business.beautyfilter;

import android.util.Log;
import android.view.View;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;

public final class BeautyFilterManager implements View.OnClickListener {
    private final View contentView;
    private BeautyFilterWindow beautyFilterWindow;

    public BeautyFilterManager(View view, TaopaiParams params, RecorderModel recorderModel, FilterManager filterManager) {
        this.contentView = view;
        view.setOnClickListener(this);
        this.beautyFilterWindow = new BeautyFilterWindow(view, recorderModel, filterManager, params);
        Log.e("BeautyFilterManager", "showFilter: new BeautyFilterWindow");
    }

    public final void showBeauty() {
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        if (beautyFilterWindow != null) {
            beautyFilterWindow.showBeauty();
        }
    }

    public final void showFilter() {
        if (contentView != null)
            contentView.setVisibility(View.VISIBLE);
        if (beautyFilterWindow != null) {
            // Tracking runs against the pager's current item before showFilter switches it to page
            // 0.
            this.beautyFilterWindow.onShowTrack();
            beautyFilterWindow.showFilter();
        }
    }

    @Override
    public final void onClick(View v) {
        // INVISIBLE keeps the panel's layout space. Clicks consumed by child views, such as the
        // title container, never arrive here.
        contentView.setVisibility(View.INVISIBLE);
    }
}
