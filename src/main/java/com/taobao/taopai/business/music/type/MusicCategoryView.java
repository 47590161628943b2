/*
 * Section with a bold title above a two-column grid of music categories. The caller supplies the
 * adapter, and the view keeps it only to decide visibility. setVisibility turns a VISIBLE request
 * into GONE while the adapter is null or empty.
 */
package com.taobao.taopai.business.music.type;

import android.content.Context;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.R;

public class MusicCategoryView extends LinearLayout {

    /**
     * Kept only so setVisibility can check the item count.
     */
    private RecyclerView.Adapter mAdapter;

    public MusicCategoryView(Context context, RecyclerView.Adapter adapter) {
        super(context);
        mAdapter = adapter;
        initView(adapter);
    }

    private void initView(RecyclerView.Adapter adapter) {
        setOrientation(VERTICAL);

        addTitleView();
        addRecycleView(adapter);
    }

    private void addTitleView(){
        TextView titleTv = new TextView(getContext());
        titleTv.setTextSize(18);
        titleTv.setTextColor(0xffffffff);

        TextPaint textPaint = titleTv.getPaint();
        textPaint.setFakeBoldText(true);

        titleTv.setText(getResources().getString(R.string.taopai_music_title_song));
        LayoutParams params = new LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT;
        params.topMargin = ScreenUtils.dpToPx(getContext(), 22);
        params.leftMargin = ScreenUtils.dpToPx(getContext(), 15);
        params.bottomMargin = ScreenUtils.dpToPx(getContext(), 10);
        addView(titleTv, params);
    }

    private void addRecycleView(RecyclerView.Adapter adapter){
        RecyclerView recyclerView = new RecyclerView(getContext());
        // With two spans and every item taking one span, categories fill two columns row by row.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        LayoutParams listLayoutParams = new LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 17dp left margin sits 2dp further in than the title's 15dp.
        final int margin17 = ScreenUtils.dpToPx(getContext(), 17);
        listLayoutParams.leftMargin = margin17;
        addView(recyclerView, listLayoutParams);
    }

    @Override
    public void setVisibility(int visibility) {
        // For example, setVisibility(VISIBLE) with 0 items gives GONE, and with 3 items gives
        // VISIBLE; INVISIBLE and GONE pass through unchanged. Nothing in this class re-checks when
        // the adapter's data later changes.
        if(visibility == VISIBLE){
            //数据个数校验
            visibility = mAdapter != null && mAdapter.getItemCount() > 0 ? VISIBLE : GONE;
            super.setVisibility(visibility);
        }else {
            super.setVisibility(visibility);
        }
    }
}
