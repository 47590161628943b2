/*
 * Backs the "more" music tab. It reuses the list logic of AbstractMusicListPresenter and wraps the
 * inherited list view under a title through MusicMoreListView. Every item of each successful page
 * is tagged "feeds" before the page goes to the base class.
 */
package com.taobao.taopai.business.music.tab.more;

import android.content.Context;
import android.view.View;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.list.AbstractMusicListPresenter;
import com.taobao.taopai.business.music2.request.list.MusicInfo;

import java.util.List;

public final class MusicMoreListPresenter extends AbstractMusicListPresenter {

    private MusicMoreListView mMoreListView;

    public MusicMoreListPresenter(Context context, TaopaiParams taopaiParams) {
        super(context, taopaiParams);
    }

    @Override
    public View getView() {
        // The wrapper is built on the first call and reused after that, so the inherited list view
        // is only ever added to one parent.
        if (mMoreListView == null) {
            mMoreListView = new MusicMoreListView(mContext, mMusicListView);
        }
        return mMoreListView;
    }

    @Override
    protected void loadData() {
        mModel.requestNormalMusicList(mCurrentPage, 0, this);
    }

    @Override
    protected void onLikeClick(int position, MusicInfo info) {
        // 立即修改点赞状态并刷新该项
        info.hasLike = !info.hasLike;
        mMusicAdapter.notifyItemChanged(position);
    }

    @Override
    protected String getUtPageName() {
        return "Page_VideoMusic";
    }

    @Override
    public void onSuccess(int page, int total, List<MusicInfo> musicList) {
        if (!musicList.isEmpty()) {
            // Marks the source of each row as "feeds" before the base class handles the page; the
            // recommend strip tags its rows "operate" instead.
            for (MusicInfo info : musicList) {
                info.dataFrom = "feeds";
            }
        }
        super.onSuccess(page, total, musicList);
    }

    @Override
    protected void appendData(List<MusicInfo> musicList) {
        // Hands the page to the adapter through addDataListWithSetChanged, while the recommend
        // presenter uses addDataList.
        mMusicAdapter.addDataListWithSetChanged(musicList);
    }

}
