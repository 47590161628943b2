/*
 * Builds the horizontal filter picker inside the given bottom container. Filter resources loaded
 * from FilterManager go into resArrayList and are shown through FilterBeautyAdapter, and a chosen
 * filter goes to IFilterChangedListener along with a tracking event. The MaterialCallback
 * registered on FilterManager forwards item status, clicks and updates to the adapter.
 * onFilterUpdate reselects mFilterIndex, refreshes the list and marks the exposure helper's data
 * as prepared. Exposure tracking runs through TrackRecyclerViewHelper, which trackExposure creates
 * and which fires whenever scrolling comes to rest.
 */
package com.taobao.taopai.business.edit.filter;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautyfilter.FilterBeautyAdapter;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.filter.FilterItemDecoration;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.TrackRecyclerViewHelper;

import java.util.ArrayList;
import java.util.HashMap;

public final class TPEditFilterController {
    private Context mContext;
    private FilterRes1 filterRes;
    /**
     * This is the position the adapter reselects each time FilterManager reports a filter update.
     */
    private int mFilterIndex = 0;
    ArrayList<FilterRes1> resArrayList = new ArrayList<>();
    private LinearLayout mContainer;

    private RecyclerView mFilterList;
    private FilterBeautyAdapter filterBeautyAdapter;
    private LinearLayoutManager layoutManager;
    TrackRecyclerViewHelper helper;
    IFilterChangedListener mFilterChangedListener;

    public TPEditFilterController(Context context, int currentFilterIndex, LinearLayout mBottomContainer,
                                  FilterManager mFilterManager) {
        mContext = context;
        mFilterIndex = currentFilterIndex;
        filterRes = null;
        mContainer = mBottomContainer;
        // The callback is registered before the adapter and helper exist, so each forward checks
        // them for null.
        FilterManager.MaterialCallback materialCallback = new FilterManager.MaterialCallback() {
            @Override
            public void updateFilterItemStatus(String name) {
                if (filterBeautyAdapter != null) {
                    filterBeautyAdapter.updateFilterItemStatus(name);
                }
            }

            @Override
            public void onItemOnClick(FilterRes1 res, int position) {
                if (filterBeautyAdapter != null) {
                    filterBeautyAdapter.onItemOnClick(res, position);
                }
            }

            @Override
            public void onFilterUpdate() {
                if (filterBeautyAdapter != null) {
                    filterBeautyAdapter.updateChooseStatus();
                    filterBeautyAdapter.setChoosedV2(mFilterIndex);
                    filterBeautyAdapter.notifyDataSetChanged();
                }
                if (helper != null) {
                    helper.setDataPrepared(true);
                }
            }
        };
        mFilterManager.setMaterialCallback(materialCallback);
        mFilterList = (RecyclerView) mContainer.findViewById(R.id.tp_edit_video_filter);
        FilterItemDecoration itemDecoration = new FilterItemDecoration(mContext);
        mFilterList.addItemDecoration(itemDecoration);

        // The returned list replaces the field, and the chooser below looks up filters in it by
        // the adapter's index, so both must share the same order.
        resArrayList = mFilterManager.initBeautyFilterRes(resArrayList);
        filterBeautyAdapter = new FilterBeautyAdapter(mContext, mFilterManager, resArrayList, filterRes, 101);
        filterBeautyAdapter.setFilterInterface(new FilterBeautyAdapter.FilterInterface() {
            @Override
            public void onItemChoosed(int index) {
                if (null != mFilterChangedListener) {
                    // An index outside resArrayList makes get throw before the listener or the
                    // tracking event runs.
                    mFilterChangedListener.filterChanged(resArrayList.get(index), index);
                }
                String filterName = resArrayList.get(index).name;
                HashMap<String, String> map = new TPUTUtil.CommonMap<>();
                map.put("FilterName", filterName);
                TPUTUtil.commit("Page_VideoWatch", "Button", "Filter_Click", map);
            }
        });

        mFilterList.setAdapter(filterBeautyAdapter);
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterList.setLayoutManager(layoutManager);
        mFilterList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // DO NOT SEND LOGS on SCROLLING
                if (newState == RecyclerView.SCROLL_STATE_IDLE && helper != null) {
                    // Exposure is tracked only when the list is idle, so no logs go out while it
                    // is scrolling.
                    helper.trackExposureOfItemWhenIDLE();
                }
            }

        });

        // The helper starts marked as not prepared, and onFilterUpdate later sets it to prepared.
        trackExposure();
        if (helper != null) {
            helper.setDataPrepared(false);
        }
    }

    public final void trackExposure() {
        if(mContext == null) {
            return;
        }
        // Each call builds a new helper that replaces the earlier one, so the prepared state set
        // on the old helper is not kept.
        if(layoutManager == null) {
            layoutManager = new LinearLayoutManager(mContext);
        }
        helper = new TrackRecyclerViewHelper(filterBeautyAdapter, layoutManager, mFilterList);
    }

    public final void setIFilterChangedListener(IFilterChangedListener listener)
    {
        mFilterChangedListener = listener;
    }

    /**
     * The listener receives the chosen filter resource and its position in resArrayList.
     */
    public interface IFilterChangedListener{
        void filterChanged(FilterRes1 filterRes, int position);
    }
}
