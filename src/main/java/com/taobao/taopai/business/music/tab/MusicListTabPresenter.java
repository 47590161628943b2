/*
 * Hosts the recommend and liked-music tabs in one scrolling view and switches between them on tab
 * taps. mType records the visible tab and routes scroll-to-bottom, exposure checks and scope entry
 * to that tab's presenter, while the other tab is kept out of scope. Like changes made in the
 * liked tab are passed to the recommend presenter through the like listener set up in initData.
 */
package com.taobao.taopai.business.music.tab;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.taobao.taopai.base.BasePresenter;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.view.ObservableNestedScrollView;

public final class MusicListTabPresenter extends BasePresenter
    implements IMusicTabClickListener {

    /**
     * Starts on the recommend tab, matching the showRecommend call at the end of initData.
     */
    private int mType = TAB_TYPE_RECOMMEND;

    private static final int TAB_TYPE_RECOMMEND = 0;

    private static final int TAB_TYPE_LIKE = 1;

    private MusicTabView mMusicTabsView;

    private MusicRecommendTabPresenter mRecommendPresenter;

    private MusicLikeTabPresenter mLikePresenter;

    public MusicListTabPresenter(Context context, TaopaiParams taopaiParams, Intent args) {
        super(context);
        initData(taopaiParams, args);
    }

    private void initData(TaopaiParams taopaiParams, Intent args) {
        mLikePresenter = new MusicLikeTabPresenter(mContext, taopaiParams);
        mRecommendPresenter = new MusicRecommendTabPresenter(mContext, taopaiParams, args);

        // Registers the recommend presenter, an IMusicLikeListener, as the liked tab's like
        // listener; both presenters must exist before this and before the tab view, which takes
        // their views.
        mLikePresenter.setMusicLikeListener(mRecommendPresenter);

        mMusicTabsView = new MusicTabView(mContext, mRecommendPresenter.getView(),
            mLikePresenter.getView());
        mMusicTabsView.setOnScrollListener(new ObservableNestedScrollView.OnScrollListener() {
            @Override
            public final void onScroll(NestedScrollView scrollView, int y) {
                View child = scrollView.getChildAt(0);
                // Fires only when the offset equals the maximum scroll: with content 2000 px tall
                // and a viewport of 800 px, that is y = 1200.
                if (y == child.getMeasuredHeight() - scrollView.getMeasuredHeight()) {
                    if (mType == TAB_TYPE_LIKE) {
                        mLikePresenter.onScrollToBottom();
                    } else {
                        mRecommendPresenter.onScrollToBottom();
                    }
                }
            }

            @Override
            public final void onScrollStateChanged(int state) {
                // scrolling has stopped
                if (state == 0) {
                    if (mType == TAB_TYPE_LIKE) {
                        mLikePresenter.checkExposure();
                    } else {
                        mRecommendPresenter.checkExposure();
                    }
                }
            }
        });
        mMusicTabsView.showRecommend();
    }

    @Override
    public final void onRecommendClick() {
        mType = TAB_TYPE_RECOMMEND;
        mMusicTabsView.showRecommend();

        mRecommendPresenter.performEnterScope();
        mLikePresenter.performExitScope();
    }

    @Override
    public final void onLikeClick() {
        mType = TAB_TYPE_LIKE;
        mMusicTabsView.showLike();

        // onTabClick refetches page 1 each time the liked tab is shown.
        mLikePresenter.onTabClick();
        mRecommendPresenter.performExitScope();
    }

    @Override
    public final void performCreate() {
        mRecommendPresenter.performCreate();
        mLikePresenter.performCreate();
    }

    @Override
    public final void performEnterScope() {
        // Only the visible tab enters scope; the hidden one is explicitly exited.
        if (mType == TAB_TYPE_LIKE) {
            mLikePresenter.performEnterScope();
            mRecommendPresenter.performExitScope();
        } else {
            mRecommendPresenter.performEnterScope();
            mLikePresenter.performExitScope();
        }
    }

    @Override
    public final void performExitScope() {
        mRecommendPresenter.performExitScope();
        mLikePresenter.performExitScope();
    }

    @Override
    public final View getView() {
        return mMusicTabsView;
    }

    /**
     * True if either tab reports a changed like.
     */
    public final boolean isLikeChanged() {
        return mLikePresenter.isLikeChanged() || mRecommendPresenter.isLikeChanged();
    }
}
