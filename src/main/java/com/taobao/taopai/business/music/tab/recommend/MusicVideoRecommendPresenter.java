/*
 * Fills a horizontally scrolling "recommended for you" strip. initView builds the adapter and
 * MusicVideoRecommendView. loadData is empty, so rows arrive only through loadRecommendStickyData,
 * or from the model if it forwards the Intent tracks at construction. The request callback filters
 * the response, tags the kept items "operate", and passes them back through the model's listener
 * field to this presenter's onSuccess or onFail. Those methods append rows and show or hide the
 * strip. Entering and leaving scope start and stop exposure checks on the view.
 */
package com.taobao.taopai.business.music.tab.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.taobao.taopai.business.music.MusicInfoHelper;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.list.AbstractMusicListPresenter;
import com.taobao.taopai.business.music.list.IMusicListView;
import com.taobao.taopai.business.music.list.MusicListAdapter;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai.material.bean.MusicListBean;
import com.taobao.taopai.material.request.musiclist.IMusicListListener;
import com.taobao.taopai.material.request.musiclist.MusicListParams;
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;

import java.util.ArrayList;
import java.util.List;

public final class MusicVideoRecommendPresenter extends AbstractMusicListPresenter implements IMusicListListener {

    private MusicVideoRecommendView mVideoRecommendView;

    /**
     * Created in the constructor with this presenter as its listener; it holds the ids used to
     * filter responses.
     */
    private MusicVideoRecommendModel mRecommendModel;

    public MusicVideoRecommendPresenter(Context context, TaopaiParams taopaiParams, Intent intent) {
        super(context, taopaiParams);
        mRecommendModel = new MusicVideoRecommendModel(intent, this);
    }

    @Override
    public View getView() {
        // Stays null until initView has run; unlike the "more" presenter, nothing is created
        // lazily here.
        return mVideoRecommendView;
    }

    @Override
    protected IMusicListView initView() {
        // Each row is sized from the screen width minus the right padding dimension. The cast
        // requires the Context to be an Activity.
        mMusicAdapter = new MusicListAdapter(mParams, ScreenUtils.getScreenWidth((Activity) mContext) - (int) mContext.getResources().getDimension(R.dimen.taopai_music_recommend_right_padding), mOnMusicSelectListener, mLikeClickListener);
        mVideoRecommendView = new MusicVideoRecommendView(mContext, mMusicAdapter, this);
        // Also stored as mMusicListView so inherited code works against this same view.
        mMusicListView = mVideoRecommendView;
        return mVideoRecommendView;
    }

    @Override
    protected void loadData() {
        // 推荐列表由 loadRecommendStickyData 加载
    }

    public final void loadRecommendStickyData(int userId) {
        // A negative userId sends no request and only sets visibility from what the adapter
        // already holds.
        if (userId >= 0) {
            // The loading state appears only on an empty strip, so a repeat call keeps existing
            // rows on screen.
            if (mMusicAdapter.getItemCount() == 0) {
                mVideoRecommendView.showLoading();
            }
            final MusicVideoRecommendModel recommendModel = mRecommendModel;
            MaterialCenter materialCenter = new MaterialCenter();
            MusicListParams params = new MusicListParams(userId, 1);
            params.setUseCache(false);
            materialCenter.getMusicList(params, new IMusicListListener() {
                @Override
                public void onSuccess(MusicListBean bean) {
                    if (bean != null && bean.module != null) {
                        // 去掉已在推荐列表中的音乐，其余标记为运营数据
                        ArrayList<MusicItemBean> filteredList = new ArrayList<>();
                        for (MusicItemBean item : bean.module) {
                            // Items whose id came with the intent are dropped (a null set drops
                            // none of them). For example, ids {a, b} and a response a, c, d keep c
                            // and d, both tagged "operate".
                            if (recommendModel.mRecommendIdsSet != null && recommendModel.mRecommendIdsSet.contains(item.id)) {
                                continue;
                            }
                            // Tracks the strip already shows are not added again.
                            boolean shown = false;
                            // Scans every adapter row for each response item, with no early exit.
                            // Duplicates inside a single response are not caught, because the
                            // adapter only changes later, in onSuccess.
                            for (int i = 0; i < mMusicAdapter.getItemCount(); i++) {
                                shown |= TextUtils.equals(mMusicAdapter.getItem(i).musicId, item.id);
                            }
                            if (shown) {
                                continue;
                            }
                            item.dataFrom = "operate";
                            filteredList.add(item);
                        }
                        // The filtered list replaces the response's own list. A response in which
                        // every item is filtered out still arrives as a success with an empty
                        // module.
                        bean.module = filteredList;
                        recommendModel.mListListener.onSuccess(bean);
                    } else {
                        // A null bean or a null module goes to onFail with an empty code.
                        recommendModel.mListListener.onFail("", "data is empty");
                    }
                }

                @Override
                public void onFail(String code, String msg) {
                    recommendModel.mListListener.onFail(code, msg);
                }
            });
        } else {
            if (mMusicAdapter.getItemCount() == 0) {
                mVideoRecommendView.setVisibility(View.GONE);
            } else {
                mVideoRecommendView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected final void onLikeClick(int position, MusicInfo info) {
        // The same local toggle as the "more" tab: it flips the flag and redraws one row.
        info.hasLike = !info.hasLike;
        mMusicAdapter.notifyItemChanged(position);
    }

    @Override
    public void onSuccess(MusicListBean result) {
        // The module may be empty after filtering. An empty result hides the strip only when it
        // has no rows yet; otherwise the existing rows stay.
        List<MusicInfo> musicDataList = MusicInfoHelper.covert(result.module);
        if (!musicDataList.isEmpty()) {
            mVideoRecommendView.setVisibility(View.VISIBLE);
            mVideoRecommendView.showContent();
            // Appends rather than replaces, so repeated loads add rows after the earlier ones.
            mMusicAdapter.addDataList(musicDataList);
        } else {
            if (mMusicAdapter.getItemCount() == 0) {
                mVideoRecommendView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFail(String code, String msg) {
        // 已有数据时保持显示，否则隐藏
        if (mMusicAdapter.getItemCount() > 0) {
            // A failure keeps the strip visible when it already has rows and hides it otherwise,
            // whatever the code or message.
            mVideoRecommendView.setVisibility(View.VISIBLE);
        } else {
            mVideoRecommendView.setVisibility(View.GONE);
        }
    }

    @Override
    public void performEnterScope() {
        super.performEnterScope();
        // Exposure checks start after the base class enters scope and are cancelled after it
        // exits, so they run only between the two calls.
        mVideoRecommendView.checkExposure();
    }

    @Override
    public void performExitScope() {
        super.performExitScope();
        mVideoRecommendView.cancelCheckExposure();
    }

    @Override
    protected final String getUtPageName() {
        return "Page_VideoMusic";
    }

}
