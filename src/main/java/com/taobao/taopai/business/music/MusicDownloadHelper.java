/*
 * Fetches a music resource through a lazily created, reused MaterialCenter and reports the outcome
 * for the given MusicInfo. On success the downloaded wave and music paths and the refrain start
 * and end times are copied into that same MusicInfo before the success callback, so the caller
 * reads them from the object it passed in. A null resource or a request failure both lead to the
 * failure callback.
 */
package com.taobao.taopai.business.music;

import com.taobao.taopai.business.music.list.AbstractMusicListPresenter;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai.material.listener.IMaterialRequestListener;
import com.taobao.taopai2.material.business.res.MusicResource;

/**
 * 下载音乐资源并回调结果
 */
public final class MusicDownloadHelper {

    /**
     * Must actually be an AbstractMusicListPresenter: both outcomes cast it to that class, so any
     * other implementation fails with ClassCastException when a result arrives.
     */
    private IMusicDownloadCallback mCallback;
    private MaterialCenter mMaterialCenter;


    public final void download(final MusicInfo musicInfo) {
        if (this.mMaterialCenter == null) {
            this.mMaterialCenter = new MaterialCenter();
        }
        IMaterialRequestListener listener = new IMaterialRequestListener() {
            @Override
            public void onSuccess(Object musicResource) {
                MusicResource musicResult = (MusicResource) musicResource;
                if (musicResult != null) {
                    // 回调中更新一下路径
                    musicInfo.wavePath = musicResult.musicWavePath;
                    musicInfo.filePath = musicResult.musicPath;
                    musicInfo.refrainStartTime = musicResult.refrainStartTime;
                    musicInfo.refrainEndTime = musicResult.refrainEndTime;
                    ((AbstractMusicListPresenter) MusicDownloadHelper.this.mCallback).onDownloadSuccess(musicInfo);
                } else {
                    ((AbstractMusicListPresenter) MusicDownloadHelper.this.mCallback).onDownloadFail(musicInfo);
                }
            }

            @Override
            public void onFail(String ec, String msg) {
                ((AbstractMusicListPresenter) MusicDownloadHelper.this.mCallback).onDownloadFail(musicInfo);
            }
        };

        this.mMaterialCenter.getMusicRes(
                musicInfo.musicId,
                musicInfo.audioId,
                musicInfo.vendorType,
                listener
        );
    }


    /**
     * Declares no methods; it only types what the constructor accepts.
     */
    public interface IMusicDownloadCallback {

    }


    public MusicDownloadHelper(IMusicDownloadCallback callback) {
        mCallback = callback;
    }
}
