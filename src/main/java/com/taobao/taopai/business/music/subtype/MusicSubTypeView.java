/*
 * Lays out the category page as a vertical container with a title bar above the music list
 * supplied by the presenter, on the music background colour. The title bar shows a back button and
 * reports clicks to the given callback. The constructor also sets the hosting activity's
 * navigation bar colour.
 */
package com.taobao.taopai.business.music.subtype;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.music.widget.MusicTitleView;
import com.taobao.taopai.business.music.MusicThemeHelper;

/**
 * 发现列表
 */

class MusicSubTypeView extends LinearLayout {

    /**
     * The inner vertical container that holds the title bar and then the list.
     */
    private LinearLayout mContentView;
    private MusicTitleView mTitleView;

    public MusicSubTypeView(Context context, View musicListView, MusicTitleView.IViewCallback callback) {
        super(context);
        initView(musicListView, callback);
        // Casts the context to Activity, so this view must be created with an Activity context.
        configNavigationBarColor();
    }

    private void initView(View musicListView, MusicTitleView.IViewCallback callback) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.taopai_music_bg_color));
        // mContentView must exist before the title and list are added to it. Adding the title
        // first keeps it above the list.
        addContentView();
        addTitleView(callback);
        addMusicListView(musicListView);
    }

    private void addContentView() {
        mContentView = new LinearLayout(getContext());
        mContentView.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(mContentView, params);
    }

    private void addTitleView(MusicTitleView.IViewCallback callback) {
        mTitleView = new MusicTitleView(getContext(), callback);
        mTitleView.setLeftBackButton(R.drawable.tp_back);
        mContentView.addView(mTitleView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void addMusicListView(View musicListView) {
        // Added after the title, so it takes the height left below it.
        mContentView.addView(musicListView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void configNavigationBarColor() {
        MusicThemeHelper.setNavigationBarColor((Activity) getContext());
    }

    /**
     * Valid only after construction, when mTitleView has been created.
     */
    public void setTitle(String title) {
        mTitleView.setTitle(title);
    }
}
