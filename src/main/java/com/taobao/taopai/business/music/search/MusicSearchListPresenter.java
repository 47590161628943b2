/*
 * Runs paged music searches on top of the shared list presenter. doSearch stores the query,
 * restarts at page 1 and loads it. loadData asks the model for the page held in mCurrentPage, at
 * the configured page size, with this presenter as the callback. Failures show an error only while
 * the list is empty, and a like toggle is applied locally.
 */
package com.taobao.taopai.business.music.search;

import android.content.Context;
import android.util.Log;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.list.AbstractMusicListPresenter;
import com.taobao.taopai.business.music.list.IMusicListView;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.util.OrangeUtil;

final class MusicSearchListPresenter extends AbstractMusicListPresenter {
    private String mSearchKey;

    public MusicSearchListPresenter(Context context, TaopaiParams params) {
        super(context, params);
    }

    @Override
    protected final String getUtPageName() {
        return "Page_VideoMusicSearch";
    }

    final void doSearch(String searchKey) {
        mCurrentPage = 1;
        mSearchKey = searchKey;
        loadData();
    }

    @Override
    protected final void loadData() {
        mModel.search(mSearchKey, OrangeUtil.getMusicPageSize(), mCurrentPage, this);
    }

    @Override
    public final void onFail(String msg) {
        // The error view replaces the list only when nothing has loaded yet; a failed later page
        // is just logged, so the results already shown stay visible.
        if (mMusicAdapter.getItemCount() == 0) {
            ((IMusicListView) mMusicListView).showError();
        } else {
            Log.e("TpLog", "Search error " + msg);
        }
    }

    @Override
    protected final void onLikeClick(int position, MusicInfo musicInfo) {
        // Only the local flag flips and that single row is redrawn; no request is made here.
        musicInfo.hasLike = !musicInfo.hasLike;
        mMusicAdapter.notifyItemChanged(position);
    }
}
