/*
 * Builds one of two layouts, chosen by the type at the given position: a horizontal filter list
 * backed by an adapter, or a seek bar for skin smoothing. Both pages write the user's choice
 * straight into the shared recorder model. The filter page also registers itself as the filter
 * manager's material callback and passes those calls on to its adapter. Exposure tracking exists
 * only for the filter list and starts when startExposureTrack is called.
 */
package com.taobao.taopai.business.beautyfilter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.beautysdk.BeautyData;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.util.TrackRecyclerViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the beauty and filter panel. The filter page lists the filter manager's filters (the
 * material requests fill it) and applies the one picked to the recorder model; the beauty page sets
 * the model's skin smoothing.
 */
public final class FilterPageContentView implements FilterManager.MaterialCallback {

    public final View view;
    private final RecorderModel recorderModel;
    private final FilterManager filterManager;
    private FilterBeautyAdapter filterAdapter;
    private ArrayList<FilterRes1> filters;
    private TrackRecyclerViewHelper trackHelper;
    private SeekBar beautyBar;

    public FilterPageContentView(ViewGroup container, int position, RecorderModel recorderModel,
                                 List<BeautyFilterType> types, FilterManager filterManager, TaopaiParams params) {
        this.recorderModel = recorderModel;
        this.filterManager = filterManager;
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // Any type other than "filter" gets the beauty layout, so filterAdapter and trackHelper
        // are set only on the filter branch, and beautyBar only on the other.
        if ("filter".equals(types.get(position).type)) {
            view = inflater.inflate(R.layout.taopai_beauty_filter_page_filter, container, false);
            RecyclerView list = view.findViewById(R.id.tp_beauty_filter_list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(container.getContext(), RecyclerView.HORIZONTAL, false);
            list.setLayoutManager(layoutManager);
            // The click handler below indexes this same list, so adapter position i applies
            // filters.get(i).
            filters = filterManager.initBeautyFilterRes(filterManager.getResArrayList());
            filterAdapter = new FilterBeautyAdapter(container.getContext(), filterManager, filters,
                    recorderModel.getFilterRes(), 100);
            filterAdapter.updateChooseStatus();
            filterAdapter.setFilterInterface(index -> recorderModel.setFilterRes(filters.get(index)));
            list.setAdapter(filterAdapter);
            // Only the filter page registers as the manager's callback, so the relaying methods at
            // the end find filterAdapter set.
            filterManager.setMaterialCallback(this);
            // Created only here, so on the beauty page trackHelper stays null.
            trackHelper = new TrackRecyclerViewHelper(filterAdapter, layoutManager, list);
        } else {
            view = inflater.inflate(R.layout.taopai_beauty_filter_page_beauty, container, false);
            beautyBar = view.findViewById(R.id.tp_beauty_level);
            // The float smoothing value is truncated to the bar's int progress; for example, 45.7
            // shows as 45.
            beautyBar.setProgress((int) recorderModel.getBeautyData().skinBeauty);
            beautyBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags write the model, so a setProgress call made in code does not
                    // write back through this listener.
                    if (fromUser) {
                        setSkinBeauty(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
    }

    /**
     * Turns beauty on and writes the value into slot 0 of the model's beauty data, then sets the
     * data back on the model.
     */
    private void setSkinBeauty(float value) {
        BeautyData data = recorderModel.getBeautyData();
        data.isEnabled = true;
        data.setValueByIndex(value, 0);
        recorderModel.setBeautyData(data);
    }

    public void startExposureTrack() {
        // Does nothing on the beauty page; otherwise it marks the data ready before asking the
        // helper to track item exposure.
        if (trackHelper != null) {
            trackHelper.setDataPrepared(true);
            trackHelper.trackExposureOfItemWhenIDLE();
        }
    }

    /** The filter page goes back to no filter; the beauty page to the default smoothing. */
    public void reset() {
        // A non-null adapter identifies the filter page; otherwise this is the beauty page, where
        // beautyBar is set.
        if (filterAdapter != null) {
            filterAdapter.performItemClick();
        } else {
            float value = new BeautyHelper().getCurrentBeauty().skinBeauty;
            // setProgress here is not from the user, so the listener skips it and the model is
            // written explicitly on the next line.
            beautyBar.setProgress((int) value);
            setSkinBeauty(value);
        }
    }

    @Override
    public void onFilterUpdate() {
        filterAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateFilterItemStatus(String fileDir) {
        filterAdapter.updateFilterItemStatus(fileDir);
    }

    @Override
    public void onItemOnClick(FilterRes1 materialRes, int position) {
        filterAdapter.onItemOnClick(materialRes, position);
    }
}
