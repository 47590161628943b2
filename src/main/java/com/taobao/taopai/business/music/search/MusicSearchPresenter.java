/*
 * Coordinates the music search screen. It builds a search-result list presenter and a category
 * list presenter, hands both of their views to one MusicSearchView, and keeps that view hidden
 * until showSearchView is called. The view calls back into onSearch, onClearButton, onCancelSearch
 * and onScrollToBottom. Query and paging work goes to the list presenter, and closing is reported
 * to the close listener. A page tracker is resumed when the screen is shown and paused when the
 * input is cleared.
 */
package com.taobao.taopai.business.music.search;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.taobao.taopai.base.BasePresenter;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.list.MusicListView;
import com.taobao.taopai.business.music.main.MusicSelectPresenter;
import com.taobao.taopai.business.music.stat.MusicStat;
import com.taobao.taopai.business.music.type.MusicCategoryListPresenter;
import com.taobao.taopai.business.ut.MusicPageTracker;

public final class MusicSearchPresenter extends BasePresenter implements MusicSearchView.IMusicSearchCallback {
    private MusicSearchListPresenter mListPresenter;
    private MusicCategoryListPresenter mCategoryListPresenter;

    private MusicSearchView mMusicSearchView;
    private ISearchWindowCloseListener mCloseListener;
    private MusicPageTracker mTracker;
    private TaopaiParams mParams;

    public MusicSearchPresenter(Context context, TaopaiParams params, ISearchWindowCloseListener closeListener) {
        super(context);
        mParams = params;
        mListPresenter = new MusicSearchListPresenter(mContext, params);
        mCategoryListPresenter = new MusicCategoryListPresenter(mContext, params, true, "VideoMusicSearch");
        mCloseListener = closeListener;
        // Both child presenters must exist before this line, because the view is built from their
        // views and takes this presenter as its callback.
        mMusicSearchView = new MusicSearchView(mContext, mCategoryListPresenter.getView(), (MusicListView) mListPresenter.getView(), this);
        mMusicSearchView.setVisibility(View.GONE);
        // Uses the same page name that the search list presenter reports from getUtPageName.
        mTracker = new MusicPageTracker("Page_VideoMusicSearch", "a211fk.musicsearch");
    }


    /**
     * Scope changes are forwarded only to the search list presenter, not to the category
     * presenter.
     */
    @Override
    public void performEnterScope() {
        mListPresenter.performEnterScope();
    }

    @Override
    public void performExitScope() {
        mListPresenter.performExitScope();
        // Leaving scope also drops the soft keyboard so it does not stay open over the next
        // screen.
        mMusicSearchView.hideKeyBoard();
    }

    /**
     * The close listener is cast to MusicSelectPresenter before onSearchClose is called, so the
     * listener given to the constructor must be of that type.
     */
    public void onCancelSearch() {
        mMusicSearchView.setVisibility(View.GONE);
        mMusicSearchView.hideKeyBoard();
        ((MusicSelectPresenter) mCloseListener).onSearchClose();
    }

    /**
     * showKeyBoard empties the field, and the view's text watcher then hides the clear button and
     * brings back the category view, while the result list is reset here.
     */
    public void onClearButton() {
        mMusicSearchView.showKeyBoard();
        mListPresenter.reset();
        mTracker.onActivityPause();
    }

    public void onSearch(String key) {
        // A null or empty key clears the results instead of querying; the search statistic below
        // is recorded in both cases.
        if (TextUtils.isEmpty(key)) {
            mListPresenter.reset();
        } else {
            // Loading is shown before the request, which hides the category view and reveals the
            // list with its loading state.
            mMusicSearchView.showLoading();
            mListPresenter.doSearch(key);
        }
        MusicStat.onMusicSearched(key, mParams);
    }

    @Override
    public void onScrollToBottom() {
        mListPresenter.onScrollToBottom();
    }

    @Override
    public View getView() {
        return mMusicSearchView;
    }


    public interface ISearchWindowCloseListener {
        void onSearchClose();
    }

    public boolean isLikeChanged() {
        return mListPresenter.isLikeChanged();
    }

    /**
     * Each opening starts from an empty field and an empty list. mContext is cast to Activity for
     * the tracker, so this presenter needs an Activity context.
     */
    public void showSearchView() {
        mMusicSearchView.setVisibility(View.VISIBLE);
        mMusicSearchView.showKeyBoard();
        mListPresenter.reset();
        mTracker.onActivityResume((Activity) mContext, mParams);
    }
}
