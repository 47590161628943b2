/*
 * Shows a horizontal list of filters and applies the chosen one to the edit session as a filter
 * effect. Arguments read in onCreate choose between the image and video layouts. On view creation
 * the list is loaded from the activity's filter manager, every selection flag is cleared while the
 * earlier choice is remembered, and the highlight is restored from the session's first filter
 * effect. A tap adds a filter effect and sends a tracking event, and the filter manager's
 * callbacks refresh the adapter. Rollback restores the earlier selection flags, and in image mode
 * the close button and the empty area both close the image module.
 */
package com.taobao.taopai.container.edit.impl.modules.filter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.EditorComponent;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautyfilter.FilterBeautyAdapter;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.common.ObjectLocator;
import com.taobao.taopai.business.filter.FilterItemDecoration;
import com.taobao.taopai.business.util.TrackRecyclerViewHelper;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.container.edit.mediaeditor.EffectEditor;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.container.plugin.PluginCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class FilterPanelFragment extends CustomFragment<FilterPanelFragmentEditorModule> {

    private RecyclerView mFilterRecyclerView;
    EffectEditor mEffectEditor;
    ArrayList<FilterRes1> resArrayList = new ArrayList<>();
    /**
     * Index tapped while this panel is shown, or -1 if none; rollback clears its chosen flag.
     */
    int mCurrentPosition = -1;
    /**
     * Index that was marked chosen before this panel cleared the flags, or -1; if several were
     * marked, the last one wins. Rollback marks it again.
     */
    private int mPrePosition = -1;
    private TrackRecyclerViewHelper helper;
    private FilterBeautyAdapter filterBeautyAdapter;
    private FilterManager mFilterManager;
    /**
     * Defaults to "video". An arguments bundle replaces it, with null if the bundle has no "from"
     * key, and null also selects the video layout, since only "image" picks the image one.
     */
    private String from = "video";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            from = getArguments().getString("from");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (TextUtils.equals(from, "image")) {
            return inflater.inflate(R.layout.ly_filter_image_panel, null);
        } else {
            return inflater.inflate(R.layout.ly_filter_panel, null);
        }
    }

    /**
     * Shared by the close button and the empty area in image mode; both close the image module
     * through PluginCompat on the editor session.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new PluginCompat(getModule().getEditorSession()).closeImageModule();
        }
    };

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEffectEditor = getModule().getEditorSession().getEffectEditor();

        // The hosting activity must implement ObjectLocator, or this cast throws
        // ClassCastException.
        EditorComponent editorComponent = (EditorComponent) ((ObjectLocator) getActivity()).locate(null, EditorComponent.class);
        mFilterManager = editorComponent.getFilterManager();
        // Registered before the adapter and helper exist; the callbacks skip each of them while it
        // is still null.
        mFilterManager.setMaterialCallback(materialCallback);
        mFilterRecyclerView = view.findViewById(R.id.tp_edit_video_filter);
        mFilterRecyclerView.addItemDecoration(new FilterItemDecoration(getContext()));
        // The field is replaced by whatever list the filter manager returns for it.
        resArrayList = mFilterManager.initBeautyFilterRes(resArrayList);

        // Remember the previously chosen filter, then clear all choices
        for (int i = 0; i < resArrayList.size(); i++) {
            if (resArrayList.get(i).choosed) {
                mPrePosition = i;
            }
            resArrayList.get(i).choosed = false;
        }
        filterBeautyAdapter = new FilterBeautyAdapter(getContext(), mFilterManager, resArrayList, null,
                101);
        final List<EffectEditor.Effect> effects = mEffectEditor.getEffects("type_filter");

        filterBeautyAdapter.setFilterInterfaceV2(new FilterBeautyAdapter.FilterInterfaceV2() {
            @Override
            public void onItemChoosed(int position) {
                EffectEditor.Effect effect = new EffectEditor.Effect();
                effect.type = "type_filter";
                FilterRes1 filterRes1 = resArrayList.get(position);
                // The index is stored on the resource so that a later onViewCreated can read it
                // back from the session's first filter effect.
                filterRes1.position = position;
                effect.data = filterRes1;
                mEffectEditor.addEffect(effect);
                mCurrentPosition = position;
                TaopaiParams params = getModule().getTaopaiParams();
                String filterName = resArrayList.get(position).name;
                HashMap commonObservableMap = new TPUTUtil.CommonMap();
                commonObservableMap.put("FilterName", filterName);
                commonObservableMap.put("biztype", params.bizType);
                commonObservableMap.put("bizScene", params.bizScene);
                commonObservableMap.put("umiPubSession", params.umiMissionId);
                commonObservableMap.put("missionID", params.missionId);
                TPUTUtil.commit("VideoPreview", "Button", "Filter_Click", commonObservableMap);
            }
        });

        mFilterRecyclerView.setAdapter(filterBeautyAdapter);
        // Only the first filter effect is used. A stored position of -1 highlights item 0, and
        // with no filter effect every item stays unselected.
        if (effects.size() > 0) {
            int dex = ((FilterRes1) effects.get(0).data).position;
            if (-1 != dex) {
                filterBeautyAdapter.setChoosedV2(dex);
            } else {
                filterBeautyAdapter.setChoosedV2(0);
            }
        }
        LinearLayoutManager filterLlm = new LinearLayoutManager(getContext());
        filterLlm.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterRecyclerView.setLayoutManager(filterLlm);
        mFilterRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Exposure tracking runs only when scrolling settles, and only once the helper has
                // been created below.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (helper != null) {
                        helper.trackExposureOfItemWhenIDLE();
                    }
                }
            }
        });

        helper = new TrackRecyclerViewHelper(filterBeautyAdapter, filterLlm, mFilterRecyclerView);
        // Exposure tracking stays off until the filter manager reports an update through
        // onFilterUpdate.
        helper.setDataPrepared(false);
        // Only the image layout has these close views, so they are wired in image mode only.
        if (TextUtils.equals(from, "image")) {
            View closeView = view.findViewById(R.id.close);
            FrameLayout emptyView = view.findViewById(R.id.tp_edit_filter_layout);
            closeView.setOnClickListener(clickListener);
            emptyView.setOnClickListener(clickListener);
        }
    }

    @Override
    public void rollback() {
        if (resArrayList != null) {
            if (mPrePosition != -1) {
                resArrayList.get(mPrePosition).choosed = true;
            }
            if (mCurrentPosition != -1) {
                resArrayList.get(mCurrentPosition).choosed = false;
            }
        }
    }

    private final FilterManager.MaterialCallback materialCallback = new FilterManager.MaterialCallback() {
        @Override
        public void onFilterUpdate() {
            // On a material update the adapter recomputes its chosen state and redraws, and
            // exposure tracking is switched on.
            if (filterBeautyAdapter != null) {
                filterBeautyAdapter.updateChooseStatus();
                filterBeautyAdapter.notifyDataSetChanged();
            }
            if (helper != null) {
                helper.setDataPrepared(true);
            }
        }

        @Override
        public void onItemOnClick(FilterRes1 res1, int position) {
            // Clicks and status updates from the filter manager are passed on to the adapter once
            // it exists.
            if (filterBeautyAdapter != null) {
                filterBeautyAdapter.onItemOnClick(res1, position);
            }
        }

        @Override
        public void updateFilterItemStatus(String name) {
            if (filterBeautyAdapter != null) {
                filterBeautyAdapter.updateFilterItemStatus(name);
            }
        }
    };
}
