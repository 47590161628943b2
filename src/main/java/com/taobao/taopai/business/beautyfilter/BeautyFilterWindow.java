/*
 * Binds a panel's pager to a BeautyFilterAdapter with two pages, filter at index 0 and beauty at
 * index 1. showFilter and showBeauty set the title and page index to match that order. The reset
 * button resets only the current page, and the OK button hides the whole panel.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.view.NoGestureViewPager;

import java.util.ArrayList;

public final class BeautyFilterWindow implements View.OnClickListener {
    private TextView mTitle;
    private Context mContext;
    /**
     * Insertion order defines page indices, which showFilter (0) and showBeauty (1) rely on.
     */
    private ArrayList types = new ArrayList();
    private NoGestureViewPager filterPager;
    private final BeautyFilterAdapter filterAdapter;

    public BeautyFilterWindow(View view, RecorderModel recorderModel, FilterManager filterManager, TaopaiParams params) {
        this.mTitle = (TextView) view.findViewById(R.id.tp_beauty_filter_title);
        this.filterPager = (NoGestureViewPager) view.findViewById(R.id.tp_beauty_page);
        this.filterAdapter = new BeautyFilterAdapter(recorderModel, filterManager, params);
        BeautyFilterType beautyFilterType = new BeautyFilterType();
        BeautyFilterType beautyBuffingType = new BeautyFilterType();
        this.mContext = view.getContext();
        beautyFilterType.name = this.mContext.getResources().getString(R.string.taopai_edit_filter);
        beautyFilterType.type = "filter";
        beautyBuffingType.name = this.mContext.getResources().getString(R.string.taopai_edit_beauty);
        beautyBuffingType.type = "beauty";

        this.types.add(beautyFilterType);
        this.types.add(beautyBuffingType);
        this.filterAdapter.setTypes(types);
        // A limit equal to the page count (2) keeps both pages instantiated, so reset and tracking
        // find a live page at either position.
        this.filterPager.setOffscreenPageLimit(types.size());
        this.filterPager.setAdapter(this.filterAdapter);

        view.findViewById(R.id.tp_beauty_filter_reset).setOnClickListener(v -> {
            filterAdapter.resetCurrentPage(filterPager.getCurrentItem());
        });

        view.findViewById(R.id.tp_beauty_filter_ok).setOnClickListener(v -> {
            // Hides the whole panel view passed to the constructor, not just the pager.
            view.setVisibility(View.INVISIBLE);
        });

        // Consumes clicks on the title area so they don't reach the dismissing container
        View mask = view.findViewById(R.id.tp_beauty_filter_title_container);
        mask.setOnClickListener(v -> {
            return;
        });
    }

    public final void onShowTrack() {
        // The adapter only acts when the current item is 0, the filter page.
        if (filterAdapter != null && filterPager != null)
            filterAdapter.trackDependsOnPos(filterPager.getCurrentItem());
    }

    @Override
    public final void onClick(View v) {

    }

    public final void showBeauty() {
        this.mTitle.setText((CharSequence)this.mContext.getResources().getString(R.string.taopai_edit_beauty));
        // Index 1 is the beauty page, the second type added in the constructor.
        this.filterPager.setCurrentItem(1);
    }

    public final void showFilter() {
        this.mTitle.setText((CharSequence)this.mContext.getResources().getString(R.string.taopai_edit_filter));
        this.filterPager.setCurrentItem(0);
    }
}
