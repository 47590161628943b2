/*
 * Vertical container with a bold white title above a horizontally scrolling
 * ExposureDetectRecyclerView. The adapter and the exposure listener come from the caller at
 * construction, and this view holds no data of its own. The title is added first so it sits above
 * the list.
 */
package com.taobao.taopai.business.music.tab.songlist;

import android.content.Context;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.view.ExposureDetectRecyclerView;

public class MusicSongListView extends LinearLayout {

    /**
     * initView runs inside the constructor, so the adapter and listener must already exist when
     * the view is created.
     */
    public MusicSongListView(Context context, RecyclerView.Adapter adapter, ExposureDetectRecyclerView.OnItemExposureListener l) {
        super(context);
        initView(adapter, l);
    }

    private void initView(RecyclerView.Adapter adapter, ExposureDetectRecyclerView.OnItemExposureListener l) {
        setOrientation(VERTICAL);

        addTitleView();
        addRecycleView(adapter, l);
    }

    private void addTitleView(){
        TextView titleTv = new TextView(getContext());
        titleTv.setTextSize(18);

        TextPaint textPaint = titleTv.getPaint();
        // Bold is faked on the paint because no bold typeface is set on the TextView.
        textPaint.setFakeBoldText(true);

        titleTv.setTextColor(0xffffffff);
        titleTv.setText(getContext().getResources().getString(R.string.taopai_music_title_list));
        LayoutParams params = new LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT;
        params.topMargin = ScreenUtils.dpToPx(getContext(), 40);
        // The 15dp left margin matches the list's left margin below, so the title lines up with
        // the first tile.
        params.leftMargin = ScreenUtils.dpToPx(getContext(), 15);
        params.bottomMargin = ScreenUtils.dpToPx(getContext(), 24);
        addView(titleTv, params);
    }

    private void addRecycleView(RecyclerView.Adapter adapter, ExposureDetectRecyclerView.OnItemExposureListener l){
        ExposureDetectRecyclerView recyclerView = new ExposureDetectRecyclerView(getContext());
        // The listener receives item positions as they become visible; the presenter bounds-checks
        // each one before reading the adapter.
        recyclerView.setOnItemExposureListener(l);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Horizontal orientation places the tiles side by side, and since each tile is about a
        // third of the screen wide, roughly three show at once.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Full width and wrap-content height, so the row is as tall as its tiles.
        LayoutParams listLayoutParams = new LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int margin15 = ScreenUtils.dpToPx(getContext(), 15);
        listLayoutParams.leftMargin = margin15;
        // 底部间距
        listLayoutParams.bottomMargin = ScreenUtils.dpToPx(getContext(), 20);
        addView(recyclerView, listLayoutParams);
    }


}
