/*
 * Pager adapter that builds one FilterPageContentView per entry in its type list and keeps each
 * page by position. The lookup lets resetCurrentPage and exposure tracking reach a page. The page
 * count equals the type list size, or 0 when the list is null. setPrimaryItem fires tracking only
 * when the primary page changes, and only page 0 sends an exposure event.
 */
package com.taobao.taopai.business.beautyfilter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.ut.RecordPageTracker;
import com.taobao.taopai.business.util.TPUTUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public final class BeautyFilterAdapter extends PagerAdapter {
    private ArrayList contentViews;
    /**
     * Raw map from Integer position to page. A re-instantiated page replaces the entry, and
     * destroyItem leaves entries in place.
     */
    private HashMap viewMap;
    private List<BeautyFilterType> types;
    private final RecorderModel recorderModel;
    private final FilterManager filterManager;
    private  TaopaiParams params;

    /**
     * -1 means no primary page yet, so the first setPrimaryItem call always triggers tracking.
     */
    private int tabPosition = -1;

    public BeautyFilterAdapter(RecorderModel recorderModel, FilterManager filterManager, TaopaiParams params) {
        this.types = new ArrayList<>();
        this.contentViews = new ArrayList<>();
        this.viewMap = new HashMap();
        this.recorderModel = recorderModel;
        this.filterManager = filterManager;
        this.params = params;
    }

    /**
     * Stores the list by reference without notifying the pager. BeautyFilterWindow calls this
     * before setAdapter.
     */
    public final void setTypes(List<BeautyFilterType> types) {
        this.types = types;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Each page receives the whole type list plus its own position.
        FilterPageContentView view = new FilterPageContentView(container, position, recorderModel, this.types, filterManager, params);
        container.addView(view.view);
        contentViews.add(view);
        this.viewMap.put(position, view);
        // The content-view object is the page key; isViewFromObject matches it back through its
        // view field.
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((FilterPageContentView) object).view);
        contentViews.remove(object);
    }

    @Override
    public final int getCount() {
        return types == null ? 0 : types.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return object instanceof FilterPageContentView && ((FilterPageContentView) object).view == view;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // With a non-null list, a position outside its range throws rather than falling back to
        // the superclass.
        if (this.types != null)
            return this.types.get(position).name;
        return super.getPageTitle(position);
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int positon, Object object) {
        super.setPrimaryItem(container, positon, object);
        // ViewPager calls setPrimaryItem repeatedly. Comparing with tabPosition fires tracking
        // once per change: moving from 1 to 0 tracks, staying on 0 does not.
        if (tabPosition != positon) trackDependsOnPos(positon);

        tabPosition = positon;
    }

    public final void trackDependsOnPos(int pos) {
        if (pos == 0) {
            RecordPageTracker tracker = RecordPageTracker.TRACKER;
            // Throws a NullPointerException if the tracker singleton is null; the tracker is not
            // otherwise used here.
            Objects.requireNonNull(tracker);
            HashMap<String, String> map = new TPUTUtil.CommonMap<>();
            map.put("biz_type", params.bizType);
            map.put("biz_scene", params.bizScene);
            map.put("umiPubSession", params.umiMissionId);
            map.put("missionID", params.missionId);
            TPUTUtil.utExposure("Page_VideoRecording", "Page_VideoRecording_Filter_Exposure", map);

            // Starts the page's own exposure tracking only if a page was ever instantiated at this
            // position.
            FilterPageContentView view = (FilterPageContentView) viewMap.get(pos);
            if (view != null) view.startExposureTrack();
        }

    }

    /**
     * Resets the page at pos if one was instantiated there; otherwise does nothing.
     */
    public final void resetCurrentPage(int pos) {
        FilterPageContentView view = (FilterPageContentView) viewMap.get(pos);
        if (view != null) {
            view.reset();
        }
    }
}
