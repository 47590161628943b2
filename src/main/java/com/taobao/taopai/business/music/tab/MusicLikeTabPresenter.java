/*
 * Drives the liked-music tab as a paged list: loadData and onTabClick ask the model for like-list
 * pages, results are appended to the shared adapter, and un-liking an item removes it from the
 * list at once.
 */
package com.taobao.taopai.business.music.tab;

import android.content.Context;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.list.AbstractMusicListPresenter;
import com.taobao.taopai.business.music.list.IMusicListView;
import com.taobao.taopai.business.music2.request.list.MusicInfo;

import java.util.List;

final class MusicLikeTabPresenter extends AbstractMusicListPresenter {

    public MusicLikeTabPresenter(Context context, TaopaiParams taopaiParams) {
        super(context, taopaiParams);
    }

    @Override
    protected final String getUtPageName() {
        return "Page_VideoMusic";
    }

    @Override
    protected final void appendData(List<MusicInfo> musicList) {
        mMusicAdapter.addDataListWithSetChanged(musicList);
    }

    @Override
    protected final void loadData() {
        mModel.requestLikeList(mCurrentPage, this);
    }

    /**
     * Reloads from page 1 on every tab tap; the loading view shows only when the list is empty, so
     * existing rows stay visible during the refresh.
     */
    public final void onTabClick() {
        if (mMusicAdapter.getItemCount() == 0) {
            ((IMusicListView) mMusicListView).showLoading();
        }
        mCurrentPage = 1;
        mModel.requestLikeList(1, this);
    }

    @Override
    protected final void onLikeClick(int position, MusicInfo musicInfo) {
        boolean like = !musicInfo.hasLike;
        musicInfo.hasLike = like;
        // 如果取消喜欢直接删除这条数据
        if (!like) {
            mMusicAdapter.removeMusic(musicInfo);
            // When the last row is removed, the empty view replaces the list.
            if (mMusicAdapter.getItemCount() == 0) {
                ((IMusicListView) mMusicListView).showEmpty();
            }
        }
    }
}
