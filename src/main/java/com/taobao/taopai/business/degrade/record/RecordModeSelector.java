/*
 * Horizontal snapping strip that lets the user switch between picture and video recording modes.
 * init builds the layout manager, snap helper and adapter, and must run before the other public
 * methods because they use the fields it sets. Taps and next/previous requests both become a
 * smooth scroll toward the chosen item. The snap helper then reports the centered view through
 * onTargetViewFind, which updates the adapter's current id and notifies the listener only when
 * that id changes. With hideOthers set, only the mode matching the default id is listed and
 * next/previous do nothing.
 */
package com.taobao.taopai.business.degrade.record;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.R;

import java.util.ArrayList;

//选择录制模式
public class RecordModeSelector extends RecyclerView implements RecordModeSelectorAdapter.DDRecordModeClickListener, CustomSnapHelper.SnapHelperCallback {
    /**
     * Parallel arrays: the id at index i goes with the name resource at index i, and that order is
     * also the on-screen order.
     */
    private static final String[] MODE_IDS = new String[]{"record_mode_pic", "record_mode_video"};
    private static final int[] MODE_NAME_RESIDS = new int[]{R.string.taopai_pissarro_mode_pic, R.string.taopai_pissarro_mode_video};

    private LinearLayoutManager mLayoutManager;
    private CustomSnapHelper mSnapHelper;
    private RecordModeSelectorAdapter mAdapter;
    private ModeSelectorListener mListener;
    private boolean mHideOthers;



    public RecordModeSelector(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordModeSelector(Context context) {
        super(context);
    }

    // returns MODE_IDS.length when the id is unknown
    private int getRecordModeIndex(String modeId) {
        // An unknown id yields MODE_IDS.length (2), so setPreRecordMode then moves to index 1
        // (video), while setNextRecordMode asks for index 3 and is ignored.
        for(int i = 0; i < MODE_IDS.length; i++) {
            if(MODE_IDS[i].equals(modeId)) {
                return i;
            }
        }
        return MODE_IDS.length;
    }

    private void setRecordModeByIndex(int index) {
        // Stepping past either end, such as next from video giving index 2, is dropped, so
        // navigation stops at the ends instead of wrapping.
        if(index < 0 || index >= MODE_IDS.length) {
            return;
        }

        // position 0 is the leading spacer
        onRecordModeClicked(mLayoutManager.findViewByPosition(index + 1));
    }

    public void init(@Nullable ModeSelectorListener listener, String defaultModeId, boolean hideOthers) {
        mListener = listener;
        mHideOthers = hideOthers;

        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(mLayoutManager);
        mSnapHelper = new CustomSnapHelper();
        mSnapHelper.setSnapHelperCallback(this);
        mSnapHelper.attachToRecyclerView(this);

        // With hideOthers set, only the entry equal to defaultModeId is added, so an unknown
        // default leaves the list empty.
        ArrayList<RecordMode> modeList = new ArrayList<>();
        for(int i = 0; i < MODE_IDS.length; i++) {
            if(mHideOthers && !MODE_IDS[i].equals(defaultModeId)) {
                continue;
            }
            RecordMode mode = new RecordMode();
            mode.recodeModeId = MODE_IDS[i];
            mode.recodeModeName = getContext().getString(MODE_NAME_RESIDS[i]);
            modeList.add(mode);
        }

        mAdapter = new RecordModeSelectorAdapter(getContext(), modeList, this);
        // The current id is set before the adapter is attached, so the first bind already
        // highlights the default mode.
        mAdapter.setCurModeId(defaultModeId);
        setAdapter(mAdapter);
        int defaultIndex = getRecordModeIndex(defaultModeId);
        // Shifts the strip left by one mode width per index so the default mode starts centered;
        // for example, index 1 with a 200px width scrolls position 0 to offset -200.
        if(defaultIndex > 0) {
            int padding = getContext().getResources().getDimensionPixelSize(R.dimen.taopai_record_mode_width) * -defaultIndex;
            mLayoutManager.scrollToPositionWithOffset(0, padding);
        }
    }

    @Override
    public void onRecordModeClicked(View view) {
        //相当于快速平滑的滚动
        int[] distance = mSnapHelper.calculateDistanceToFinalSnap(mLayoutManager, view);
        smoothScrollBy(distance[0], 0);
    }

    @Override
    public void onTargetViewFind(View view) {
        // Spacer views never get a tag, so snapping onto one changes nothing; notifyDataSetChanged
        // rebinds every item so the text colors follow the new selection.
        if(view != null && view.getTag() != null) {
            String recordModeId = (String)view.getTag();
            if(!recordModeId.equals(mAdapter.getCurModeId())) {
                mAdapter.setCurModeId(recordModeId);
                mAdapter.notifyDataSetChanged();
                if(mListener != null) {
                    mListener.onModeSelected(recordModeId);
                }
            }
        }
    }

    public void setNextRecordMode() {
        // Navigation is disabled when only one mode is shown.
        if(mHideOthers) {
            return;
        }
        int index = getRecordModeIndex(mAdapter.getCurModeId());
        setRecordModeByIndex(index + 1);
    }

    public void setPreRecordMode() {
        if(mHideOthers) {
            return;
        }
        int index = getRecordModeIndex(mAdapter.getCurModeId());
        setRecordModeByIndex(index - 1);
    }

    interface ModeSelectorListener {
        void onModeSelected(String mode);
    }

}
