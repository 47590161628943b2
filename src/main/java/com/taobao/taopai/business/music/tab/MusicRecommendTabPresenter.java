/*
 * Builds the recommend tab from four child presenters (video recommendation, song lists,
 * categories and a bottom "more" list) stacked in one MusicRecommendView. The constructor starts
 * the category request through RecommendTabModel; its onSuccess splits the result among the
 * children and onFail shows a retry view. Lifecycle, scope, scroll and like events from the parent
 * tab presenter are fanned out to the children.
 */
package com.taobao.taopai.business.music.tab;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taobao.taopai.base.BasePresenter;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.tab.more.MusicMoreListPresenter;
import com.taobao.taopai.business.music.tab.recommend.MusicVideoRecommendPresenter;
import com.taobao.taopai.business.music.tab.songlist.MusicSongListPresenter;
import com.taobao.taopai.business.music.type.MusicCategoryListPresenter;
import com.taobao.taopai.material.bean.MusicCategoryBean;

import java.util.List;

public final class MusicRecommendTabPresenter extends BasePresenter
    implements RecommendTabModel.Callback, IMusicLikeListener {

    private MusicCategoryListPresenter mCategoryListPresenter;

    private MusicVideoRecommendPresenter mRecommendPresenter;

    private MusicMoreListPresenter mMusicMoreListPresenter;

    private MusicRecommendView mRecommendView;

    private TaopaiParams mTaopaiParams;

    private MusicSongListPresenter mSongListPresenter;

    private RecommendTabModel mRecommendTabModel;

    public MusicRecommendTabPresenter(Context context, TaopaiParams taopaiParams,
        Intent args) {
        super(context);

        mTaopaiParams = taopaiParams;
        // The model gets this presenter as its callback and casts it back to this class, so no
        // other Callback type works here.
        mRecommendTabModel = new RecommendTabModel(this, mContext, taopaiParams.bizLine,
            taopaiParams.bizScene);
        mRecommendPresenter = new MusicVideoRecommendPresenter(mContext, taopaiParams, args);
        mSongListPresenter = new MusicSongListPresenter(mContext, taopaiParams);
        mCategoryListPresenter = new MusicCategoryListPresenter(mContext, taopaiParams);
        mMusicMoreListPresenter = new MusicMoreListPresenter(mContext, taopaiParams);
        mRecommendView = new MusicRecommendView(mContext, mRecommendPresenter.getView(),
            mSongListPresenter.getView(), mCategoryListPresenter.getView(),
            mMusicMoreListPresenter.getView());
        // The request starts last, after every child presenter and the view exist, so a result
        // never finds them unset.
        mRecommendTabModel.loadData(mTaopaiParams.bizScene);
    }

    @Override
    public final View getView() {
        return mRecommendView;
    }

    /**
     * Called from RecommendTabModel.onSuccess; id is -1 when no sticky entry came back and both
     * lists may be empty, but the content view is shown either way.
     */
    public final void onSuccess(int id, List<MusicCategoryBean> songListBeans,
        List<MusicCategoryBean> musicCategoryBeans) {
        mRecommendView.showContentView();

        mRecommendPresenter.loadRecommendStickyData(id);
        mSongListPresenter.setData(songListBeans);
        mCategoryListPresenter.setData(musicCategoryBeans);
    }

    public final void onFail(String code, String msg) {
        // The retry button reruns the same request with the original bizScene; a later success
        // hides this view again through showContentView.
        mRecommendView.showErrorView(v -> mRecommendTabModel.loadData(mTaopaiParams.bizScene));
    }

    @Override
    public final void performCreate() {
        mMusicMoreListPresenter.performCreate();
        mRecommendPresenter.performCreate();
        mSongListPresenter.performCreate();
        mCategoryListPresenter.performCreate();
    }

    @Override
    public final void performDestroy() {
        mMusicMoreListPresenter.performDestroy();
        mRecommendPresenter.performDestroy();
        mSongListPresenter.performDestroy();
        mCategoryListPresenter.performDestroy();
    }

    @Override
    public final void performEnterScope() {
        mMusicMoreListPresenter.performEnterScope();
        mRecommendPresenter.performEnterScope();
        mSongListPresenter.performEnterScope();
        mCategoryListPresenter.performEnterScope();
    }

    @Override
    public final void performExitScope() {
        mMusicMoreListPresenter.performExitScope();
        mRecommendPresenter.performExitScope();
        mSongListPresenter.performExitScope();
        mCategoryListPresenter.performExitScope();
    }

    /**
     * Only the bottom list pages on scroll, so the other children are not told.
     */
    public final void onScrollToBottom() {
        mMusicMoreListPresenter.onScrollToBottom();
    }

    /**
     * Exposure checks likewise go only to the bottom list.
     */
    public final void checkExposure() {
        mMusicMoreListPresenter.checkExposure();
    }

    @Override
    public final void onMusicLikeChanged(String id, boolean isLiked) {
        mMusicMoreListPresenter.onMusicLikeChanged(id, isLiked);
        mRecommendPresenter.onMusicLikeChanged(id, isLiked);
    }

    /**
     * True if the bottom list or the video recommendation saw a like change.
     */
    public final boolean isLikeChanged() {
        return mMusicMoreListPresenter.isLikeChanged() || mRecommendPresenter.isLikeChanged();
    }
}
