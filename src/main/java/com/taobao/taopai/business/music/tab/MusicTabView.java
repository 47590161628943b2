/*
 * A scroll view that holds both tab views stacked in one FrameLayout and shows one at a time by
 * visibility.
 */
package com.taobao.taopai.business.music.tab;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.taopai.business.view.ObservableNestedScrollView;

class MusicTabView extends ObservableNestedScrollView {

    private View mRecommendView;

    private View mLikeView;

    public MusicTabView(Context context, View recommendView, View likeView) {
        super(context);

        initView(recommendView, likeView);
    }

    private void initView(View recommendView, View likeView) {
        // Stretches the content to at least the viewport height, so a short or empty tab still
        // fills the view.
        setFillViewport(true);

        addTabView(recommendView, likeView);
    }

    private void addTabView(View recommendView, View likeView) {
        mRecommendView = recommendView;
        mLikeView = likeView;

        FrameLayout contentView = new FrameLayout(getContext());
        addView(contentView, -1, -1);

        contentView.addView(recommendView, -1, -1);
        contentView.addView(likeView, -1, -1);
    }

    void showRecommend() {
        // GONE keeps the hidden tab out of measurement, so the frame height used by the parent's
        // scroll-to-bottom check reflects only the visible tab.
        mLikeView.setVisibility(GONE);
        mRecommendView.setVisibility(VISIBLE);
    }

    void showLike() {
        mLikeView.setVisibility(VISIBLE);
        mRecommendView.setVisibility(GONE);
    }
}
