/*
 * Wraps a MaterialCenter to load music lists, searches and liked lists, to like or unlike a track
 * and to fetch a track's details. Each list request turns the MusicListBean answer into page
 * numbers plus MusicInfo items through MusicInfoHelper.covert and hands them to the caller's
 * listener. Boolean flags track in-flight list, liked-list and search requests. A second list or
 * liked-list call while one is pending is dropped, while a new search first cancels pending
 * material-list work. Flags are cleared only in the success and failure callbacks, so a request
 * whose callback never arrives blocks later calls of the same kind.
 */
package com.taobao.taopai.business.music.model;

import com.taobao.taopai.business.music.MusicInfoHelper;
import com.taobao.taopai.business.music.request.like.MusicLikeModel;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai.material.bean.MusicListBean;
import com.taobao.taopai.material.request.musiclist.IMusicListListener;
import com.taobao.taopai.material.request.musiclist.MusicListParams;
import com.taobao.taopai.material.request.musiclove.IMusicLoveListListener;
import com.taobao.taopai.material.request.musiclove.IMusicLoveListener;
import com.taobao.taopai.material.request.musiclove.MusicLoveParams;
import com.taobao.taopai.material.request.musiclovelist.MusicLoveListParams;
import com.taobao.taopai.material.request.musicunlove.IMusicUnLoveListener;
import com.taobao.taopai.material.request.musicunlove.MusicUnLoveParams;
import com.taobao.taopai.material.request.musicurl.IMusicUrlListener;
import com.taobao.taopai.material.request.musicurl.MusicUrlParams;
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;

public final class MusicModel {
    /**
     * Listener of the pending normal-list request. It is replaced only when no list request is in
     * flight, so the callback reaches the caller that started it.
     */
    ITPMusicListListener mListListener;
    /**
     * True from requestNormalMusicList until its callback runs; package-visible and exposed
     * through isListRequesting.
     */
    boolean mIsListRequesting;
    private ITPMusicLikeListListener mLikeListListener;
    private boolean mIsLikeListRequesting;
    private boolean mIsSearchRequesting;
    private IMusicUrlListener mMusicUrlListener;
    /**
     * One MaterialCenter serves every request of this model; search also uses it to cancel pending
     * list work.
     */
    private MaterialCenter mMaterialCenter = new MaterialCenter();

    public MusicModel() {
    }

    public final boolean isListRequesting() {
        return mIsListRequesting;
    }

    /**
     * Fetches one page of liked music without cache. A call made while a liked-list request is
     * pending returns at once, and its listener is never called.
     */
    public final void requestLikeList(int pageIndex, ITPMusicLikeListListener musicLikeListListener) {
        if (mIsLikeListRequesting) {
            return;
        }
        mIsLikeListRequesting = true;
        this.mLikeListListener = musicLikeListListener;
        MusicLoveListParams params = new MusicLoveListParams(pageIndex);
        params.setUseCache(false);
        mMaterialCenter.getMusicLoveList(params, new IMusicLoveListListener() {
            @Override
            public void onSuccess(MusicListBean musicListBean) {
                mIsLikeListRequesting = false;
                // Page numbers come from mPageInfo, and the module items are converted to
                // MusicInfo.
                mLikeListListener.onSuccess(musicListBean.mPageInfo.currentPage, musicListBean.mPageInfo.totalPage, MusicInfoHelper.covert(musicListBean.module));
            }

            @Override
            public void onFail(String code, String description) {
                mIsLikeListRequesting = false;
                // Only the error code reaches the caller; the description is dropped.
                mLikeListListener.onFail(code);
            }
        });
    }


    /**
     * Loads one page of a category, with the page size from OrangeUtil.getMusicPageSize and no
     * cache. It is ignored while a list request is pending.
     */
    public final void requestNormalMusicList(int categoryId, int pageIndex, ITPMusicListListener musicInfoListener) {
        if (mIsListRequesting) {
            return;
        }

        mIsListRequesting = true;
        mListListener = musicInfoListener;
        MusicListParams musicListParams = new MusicListParams(pageIndex, categoryId);
        musicListParams.setPageSize(OrangeUtil.getMusicPageSize());
        musicListParams.setUseCache(false);
        mMaterialCenter.getMusicList(musicListParams, new IMusicListListener() {
            @Override
            public void onSuccess(MusicListBean musicListBean) {
                mIsListRequesting = false;
                mListListener.onSuccess(musicListBean.mPageInfo.currentPage, musicListBean.mPageInfo.totalPage, MusicInfoHelper.covert(musicListBean.module));
            }

            @Override
            public void onFail(String s, String s1) {
                mIsListRequesting = false;
                mListListener.onFail(s);
            }
        });
    }

    /**
     * Unlike the list calls, a search made while another is pending cancels it through
     * cancelMaterialList and goes ahead. The listener is captured per call rather than kept in a
     * field.
     */
    public final void search(String searchKey, int pageSize, int pageIndex, ITPMusicListListener itpMusicListListener) {
        if (mIsSearchRequesting) {
            mMaterialCenter.cancelMaterialList();
        }
        mIsSearchRequesting = true;
        MusicListParams musicListParams = new MusicListParams(pageIndex, pageSize, searchKey);
        musicListParams.setUseCache(false);
        mMaterialCenter.searchMusic(musicListParams, new IMusicListListener() {
            @Override
            public void onSuccess(MusicListBean musicListBean) {
                mIsSearchRequesting = false;
                itpMusicListListener.onSuccess(musicListBean.mPageInfo.currentPage, musicListBean.mPageInfo.totalPage, MusicInfoHelper.covert(musicListBean.module));
            }

            @Override
            public void onFail(String s, String s1) {
                mIsSearchRequesting = false;
                itpMusicListListener.onFail(s);
            }
        });
    }

    /**
     * Loves a track identified by its music id, audio id and vendor type. Success is reported as a
     * MusicLikeModel with result true; failure calls onFailure without the error strings.
     */
    public final void likeMusic(final MusicInfo musicInfo, final MtopRequestListener<MusicLikeModel> musicLikeModelMtopRequestListener) {
        MusicLoveParams loveParams = new MusicLoveParams(musicInfo.musicId, musicInfo.audioId, musicInfo.vendorType);

        mMaterialCenter.loveMusic(loveParams, new IMusicLoveListener() {
            @Override
            public void onSuccess() {
                MusicLikeModel musicLikeModel = new MusicLikeModel();
                musicLikeModel.result = true;
                musicLikeModelMtopRequestListener.onSuccess(musicLikeModel);
            }

            @Override
            public void onFail(String s, String s1) {
                musicLikeModelMtopRequestListener.onFailure();
            }
        });
    }

    /**
     * Mirror of likeMusic using the unlove request. Success is reported the same way, with result
     * true.
     */
    public final void unLikeMusic(final MusicInfo musicInfo, final MtopRequestListener<MusicLikeModel> musicLikeModelMtopRequestListener) {
        MusicUnLoveParams unLoveParams = new MusicUnLoveParams(musicInfo.musicId, musicInfo.audioId, musicInfo.vendorType);
        mMaterialCenter.unLoveMusic(unLoveParams, new IMusicUnLoveListener() {
            @Override
            public void onSuccess() {
                MusicLikeModel musicLikeModel = new MusicLikeModel();
                musicLikeModel.result = true;
                musicLikeModelMtopRequestListener.onSuccess(musicLikeModel);

            }

            @Override
            public void onFail(String s, String s1) {
                musicLikeModelMtopRequestListener.onFailure();
            }
        });
    }

    /**
     * Fetches track details for the MusicInfo and forwards success, or failure with both code and
     * description, to the given listener.
     */
    public final void loadMusicUrl(MusicInfo musicInfo, IMusicUrlListener musicUrlListener) {
        // Stored in a field, but each request answers the listener it was started with.
        mMusicUrlListener = musicUrlListener;
        MusicUrlParams musicUrlParams = new MusicUrlParams(musicInfo.musicId, musicInfo.audioId, musicInfo.vendorType);
        mMaterialCenter.getMusicInfo(musicUrlParams, new IMusicUrlListener() {
            @Override
            public void onSuccess(MusicItemBean musicItemBean) {
                musicUrlListener.onSuccess(musicItemBean);
            }

            @Override
            public void onFail(String s, String s1) {
                musicUrlListener.onFail(s, s1);
            }
        });
    }


}
