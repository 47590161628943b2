/*
 * Lays out the recommend tab as a vertical column of four supplied views plus a divider, inside a
 * FrameLayout that can show an error view instead. showContentView and showErrorView toggle
 * between the column and the error view; the error view is created only on the first failure and
 * then reused.
 */
package com.taobao.taopai.business.music.tab;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.view.DefaultErrorView;

class MusicRecommendView extends FrameLayout {

    private LinearLayout mContentView;

    private DefaultErrorView mErrorView;

    public MusicRecommendView(Context context, View recommendView,
        View songListView, View categoryView,
        View musicListView) {
        super(context);
        initView(recommendView, songListView, categoryView, musicListView);
    }

    /**
     * Add order fixes top-to-bottom order: recommendation, song lists, categories, divider, then
     * the music list.
     */
    private void initView(View recommendView, View songListView, View categoryView, View musicListView) {
        addContentContainer();
        addRecommendMusicView(recommendView);
        addSongListView(songListView);
        addCategoryView(categoryView);
        addMusicListView(musicListView);
    }

    private void addContentContainer() {
        mContentView = new LinearLayout(getContext());
        mContentView.setOrientation(LinearLayout.VERTICAL);
        // -1 is MATCH_PARENT, so the column fills the frame; the child views below use -1 by -2,
        // full width and WRAP_CONTENT height.
        addView(mContentView, -1, -1);
    }

    private void addRecommendMusicView(View recommendView) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        mContentView.addView(recommendView, params);
    }

    private void addSongListView(View songListView) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        mContentView.addView(songListView, params);
    }

    private void addCategoryView(View categoryView) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        mContentView.addView(categoryView, params);
    }

    private void addMusicListView(View musicListView) {
        View divider = new View(getContext());
        divider.setBackgroundColor(Color.parseColor("#A3111111"));
        // The 9 dp divider is added to the content column, between the categories and the music list.
        mContentView.addView(divider, -1, ScreenUtils.dpToPx(getContext(), 9.0F));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        mContentView.addView(musicListView, params);
    }

    void showErrorView(OnClickListener clickListener) {
        if (mErrorView == null) {
            addErrorView();
        } else {
            mErrorView.setVisibility(VISIBLE);
        }
        // The retry listener is replaced on every call, so the latest caller's handler is the one
        // that runs.
        mErrorView.setRetryButtonClickListener(clickListener);
        // The column is GONE while the error view is up, so only one of the two shows.
        mContentView.setVisibility(GONE);
    }

    void showContentView() {
        // The error view is still null if loading never failed.
        if (mErrorView != null) {
            mErrorView.setVisibility(GONE);
        }
        mContentView.setVisibility(VISIBLE);
    }

    private void addErrorView() {
        mErrorView = new DefaultErrorView(getContext());
        addView(mErrorView, -1, -1);
    }
}
