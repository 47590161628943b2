/*
 * Drives a music list from its presenter side: the constructor builds the adapter and view,
 * performCreate shows loading and asks loadData for page 1, and onSuccess or onFail then switch
 * the view's state. Each MusicInfo carries the preview state shared with the adapter: 1 when
 * clicked and waiting for its download or player, 2 once the player reports audioPlay, and 0 when
 * stopped, reset, completed or left. Row clicks, downloads and player events all meet at
 * mSelectedMusic and mSelectedPosition, so a late download or player event only acts on the track
 * still chosen.
 */
package com.taobao.taopai.business.music.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.taobao.taopai.base.BasePresenter;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.MusicDownloadHelper;
import com.taobao.taopai.business.music.OnLikeClickListener;
import com.taobao.taopai.business.music.OnMusicSelectListener;
import com.taobao.taopai.business.music.model.ITPMusicLikeListListener;
import com.taobao.taopai.business.music.model.ITPMusicListListener;
import com.taobao.taopai.business.music.model.MusicModel;
import com.taobao.taopai.business.music.play.IAudioPlayListener;
import com.taobao.taopai.business.music.play.MusicPlayManager;
import com.taobao.taopai.business.music.request.like.MusicLikeModel;
import com.taobao.taopai.business.music.stat.MusicStat;
import com.taobao.taopai.business.music.tab.IMusicLikeListener;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.business.view.ExposureDetectRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Core of the music lists: pages through the model, plays a track once its resource is downloaded,
 * likes and unlikes, and returns the track to use. Subclasses say which page to load and how a
 * like shows.
 */
public abstract class AbstractMusicListPresenter extends BasePresenter implements ITPMusicListListener,
        ITPMusicLikeListListener, MusicDownloadHelper.IMusicDownloadCallback, IAudioPlayListener,
        ExposureDetectRecyclerView.OnItemExposureListener {

    /**
     * Passed to the adapter and to every MusicStat call.
     */
    protected final TaopaiParams mParams;

    /**
     * Sends the like and unlike requests made by requestLike.
     */
    protected final MusicModel mModel = new MusicModel();

    /**
     * Set by initView; every change to the rows goes through it.
     */
    protected MusicListAdapter mMusicAdapter;

    /**
     * The list view, an IMusicListView.
     */
    protected View mMusicListView;

    /**
     * The page loadData asks for; onSuccess overwrites it with the page the answer names.
     */
    protected int mCurrentPage = 1;

    /**
     * From the last answer; with the starting 1 of 1, no further page is asked until an answer
     * reports more.
     */
    private int mTotalPage = 1;

    /**
     * Set on the first successful like or unlike and never cleared here.
     */
    private boolean mIsLikeChanged;

    /**
     * Hears each successful like change, so other lists can call their onMusicLikeChanged.
     */
    private IMusicLikeListener mMusicLikeListener;

    /**
     * Reports back to this presenter's onDownloadSuccess or onDownloadFail.
     */
    private final MusicDownloadHelper mDownloadHelper = new MusicDownloadHelper(this);

    /**
     * The chosen track, the one that downloads or plays, and its position.
     */
    private MusicInfo mSelectedMusic;

    /**
     * -1 until the first click; it keeps its value when the selection is cleared.
     */
    private int mSelectedPosition = -1;

    /**
     * Row clicks go to onMusicClick and the use button to useMusic.
     */
    protected final OnMusicSelectListener mOnMusicSelectListener = new OnMusicSelectListener() {
        @Override
        public void onMusicSelect(int position, MusicInfo musicInfo) {
            onMusicClick(position, musicInfo);
        }

        @Override
        public void onMusicUse(MusicInfo musicInfo) {
            useMusic(musicInfo);
        }
    };

    /**
     * The like button goes to requestLike, which calls the subclass's onLikeClick only after the
     * service answers.
     */
    protected final OnLikeClickListener mLikeClickListener = this::requestLike;

    public AbstractMusicListPresenter(Context context, TaopaiParams params) {
        super(context);
        mParams = params;
        // initView runs before any subclass constructor body or subclass field initialiser, so an
        // override can't rely on them; this class's own fields, such as the two listeners and
        // mModel, are already set because field initialisers run before this body.
        mMusicListView = (View) initView();
    }

    protected IMusicListView initView() {
        mMusicAdapter = new MusicListAdapter(mParams, mOnMusicSelectListener, mLikeClickListener);
        MusicListView listView = new MusicListView(mContext, mMusicAdapter, this);
        listView.setScrollToBottomListener(this::onScrollToBottom);
        // mCurrentPage is left as it was, so the page that failed is asked for again.
        listView.setErrorRetryListener(() -> {
            listView.showLoading();
            loadData();
        });
        return listView;
    }

    /**
     * Loads page mCurrentPage; the answer comes to onSuccess or onFail.
     */
    protected abstract void loadData();

    /**
     * Runs after the service agreed; requestLike then passes musicInfo.hasLike to the like
     * listener, so hasLike must already show the new state when this returns.
     */
    protected abstract void onLikeClick(int position, MusicInfo musicInfo);

    /**
     * Page name given to every MusicStat call.
     */
    protected abstract String getUtPageName();

    /**
     * Used for every page after the first.
     */
    protected void appendData(List<MusicInfo> musicList) {
        mMusicAdapter.addDataList(musicList);
    }

    /**
     * Name returned with the used track as "selected_category_name".
     */
    protected String getMusicCategoryName() {
        return "no_category";
    }

    /**
     * A new map on each call.
     */
    protected Map<String, String> getStatExtra() {
        return new HashMap<>();
    }

    @Override
    public View getView() {
        return mMusicListView;
    }

    @Override
    public void performCreate() {
        ((IMusicListView) mMusicListView).showLoading();
        loadData();
    }

    @Override
    public void performExitScope() {
        // A list that is left stops its preview.
        if (mSelectedMusic != null && mSelectedMusic.state != 0) {
            // The player stops and the row loses its playing state; selected is left as it is.
            MusicPlayManager.getInstance().resetVideo();
            mSelectedMusic.state = 0;
            mMusicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The first page replaces the list and later pages are appended.
     */
    @Override
    public void onSuccess(int currentPage, int totalPage, List<MusicInfo> musicInfos) {
        // The page numbers come from the answer, not from the request.
        mCurrentPage = currentPage;
        mTotalPage = totalPage;
        if (currentPage <= 1) {
            // The answer's list is copied, and later pages are added to the copy.
            mMusicAdapter.setDataList(new ArrayList<>(musicInfos));
        } else {
            appendData(musicInfos);
        }
        // Checked after merging, so an empty later page still leaves the earlier rows showing.
        if (mMusicAdapter.getItemCount() == 0) {
            ((IMusicListView) mMusicListView).showEmpty();
        } else {
            ((IMusicListView) mMusicListView).showContent();
        }
    }

    @Override
    public void onFail(String desc) {
        ((IMusicListView) mMusicListView).showError();
    }

    /**
     * Loads the next page while there is one.
     */
    public void onScrollToBottom() {
        // After an answer of page 2 of 3 a scroll asks for page 3, and at 3 of 3 nothing is asked;
        // the count goes up before the answer, so two scrolls during one load at 1 of 5 ask for
        // pages 2 and 3.
        if (mCurrentPage < mTotalPage) {
            mCurrentPage++;
            loadData();
        }
    }

    /**
     * Empties the list and starts again from the first page.
     */
    public void reset() {
        mCurrentPage = 1;
        mTotalPage = 1;
        // Nothing is loaded here; the empty list shows until a load is made.
        mMusicAdapter.setDataList(new ArrayList<>());
        ((IMusicListView) mMusicListView).showContent();
    }

    public void checkExposure() {
        ((IMusicListView) mMusicListView).checkExposure();
    }

    @Override
    public void onItemVisible(int position) {
        MusicInfo musicInfo = mMusicAdapter.getItem(position);
        // Rows without an item are not reported.
        if (musicInfo != null) {
            MusicStat.musicScrollExposure(getUtPageName(), musicInfo, getStatExtra(), mParams);
        }
    }

    public boolean isLikeChanged() {
        return mIsLikeChanged;
    }

    public void setMusicLikeListener(IMusicLikeListener listener) {
        mMusicLikeListener = listener;
    }

    /**
     * A like changed in another list: the same track here shows it too.
     */
    public void onMusicLikeChanged(String musicId, boolean liked) {
        for (int i = 0; i < mMusicAdapter.getItemCount(); i++) {
            MusicInfo musicInfo = mMusicAdapter.getItem(i);
            // Every row with that id is updated, and rows already showing the state are not
            // redrawn.
            if (TextUtils.equals(musicInfo.musicId, musicId) && musicInfo.hasLike != liked) {
                musicInfo.hasLike = liked;
                mMusicAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * A click on the playing or downloading track stops it; another track is chosen, downloaded
     * if its file isn't here yet, and played.
     */
    private void onMusicClick(int position, MusicInfo musicInfo) {
        MusicStat.onMusicItemClicked(getUtPageName(), musicInfo, getStatExtra(), mParams);
        // Decided before the reset below clears the state: a click on the chosen track while it
        // waits or plays stops it, and a click on it after it completed (state 0) plays it again.
        boolean stop = musicInfo == mSelectedMusic && musicInfo.state != 0;
        // the track that played, in this list or another, stops
        MusicPlayManager.getInstance().resetVideo();
        if (mSelectedMusic != null) {
            mSelectedMusic.selected = false;
            mSelectedMusic.state = 0;
            mSelectedMusic = null;
        }
        if (!stop) {
            MusicPlayManager.getInstance().setAudioPlayListener(this);
            mSelectedMusic = musicInfo;
            mSelectedPosition = position;
            musicInfo.selected = true;
            // Stays 1 until the player's audioPlay turns it to 2.
            musicInfo.state = 1;
            // An empty path means the file isn't here yet; onDownloadSuccess plays it once it is.
            if (TextUtils.isEmpty(musicInfo.filePath)) {
                mDownloadHelper.download(musicInfo);
            } else {
                MusicPlayManager.getInstance().playAudio(musicInfo.filePath, position);
            }
        }
        // The whole list redraws, since both the old and the new track may change.
        mMusicAdapter.notifyDataSetChanged();
    }

    public void onDownloadSuccess(MusicInfo musicInfo) {
        // only the track that is still chosen is played
        if (musicInfo == mSelectedMusic && musicInfo.state == 1) {
            MusicPlayManager.getInstance().playAudio(musicInfo.filePath, mSelectedPosition);
        }
        mMusicAdapter.notifyItemChanged(mSelectedPosition);
    }

    public void onDownloadFail(MusicInfo musicInfo) {
        // The track that failed is unselected and no longer waits.
        musicInfo.state = 0;
        musicInfo.selected = false;
        mMusicAdapter.notifyDataSetChanged();
    }

    /**
     * mContext must be an Activity, or the casts below throw ClassCastException.
     */
    private void useMusic(MusicInfo musicInfo) {
        MusicPlayManager.getInstance().resetVideo();
        // Stops the preview, then finishes with the track and its category as the result.
        musicInfo.state = 0;
        MusicStat.specificMusicSelected(getUtPageName(), musicInfo, getStatExtra(), mParams);
        Intent data = new Intent();
        data.putExtra("music_info", musicInfo);
        data.putExtra("selected_category_name", getMusicCategoryName());
        ((Activity) mContext).setResult(Activity.RESULT_OK, data);
        ((Activity) mContext).finish();
    }

    /**
     * Likes or unlikes the track; once the service agrees, the list shows it and the other lists
     * hear of it.
     */
    private void requestLike(int position, MusicInfo musicInfo) {
        // The state before the request is recorded: "1" when the track was liked, so this click
        // unlikes it.
        MusicStat.musicFavorClicked(getUtPageName(), musicInfo.hasLike ? "1" : "0", musicInfo.musicId, mParams,
                getStatExtra());
        MtopRequestListener<MusicLikeModel> listener = new MtopRequestListener<MusicLikeModel>() {
            @Override
            public void onSuccess(Object result) {
                mIsLikeChanged = true;
                onLikeClick(position, musicInfo);
                if (mMusicLikeListener != null) {
                    mMusicLikeListener.onMusicLikeChanged(musicInfo.musicId, musicInfo.hasLike);
                }
            }

            @Override
            public void onFailure() {
            }
        };
        // hasLike at click time picks unlike or like.
        if (musicInfo.hasLike) {
            mModel.unLikeMusic(musicInfo, listener);
        } else {
            mModel.likeMusic(musicInfo, listener);
        }
    }

    @Override
    public void audioPlay() {
        // The player started: the waiting track goes from 1 to 2.
        if (mSelectedMusic != null) {
            mSelectedMusic.state = 2;
            mMusicAdapter.notifyItemChanged(mSelectedPosition);
        }
    }

    @Override
    public void audioReset(int index) {
        // -1: nothing played yet, as when another list takes the player while this one's track downloads
        MusicInfo musicInfo = index >= 0 ? mMusicAdapter.getItem(index) : mSelectedMusic;
        if (musicInfo != null) {
            musicInfo.state = 0;
            musicInfo.selected = false;
            // The row of the track that was reset, or of the chosen one when the index is -1.
            mMusicAdapter.notifyItemChanged(index >= 0 ? index : mSelectedPosition);
        }
    }

    @Override
    public void audioComplete() {
        // Only the state goes to 0; the track stays chosen, so clicking it again plays it anew.
        if (mSelectedMusic != null) {
            mSelectedMusic.state = 0;
            mMusicAdapter.notifyItemChanged(mSelectedPosition);
        }
    }

    @Override
    public void audioProgress(long timestamp) {
    }

    @Override
    public void audioPrepared() {
    }

    @Override
    public void audioReleased() {
    }
}
