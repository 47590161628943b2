/*
 * Video-page supply that turns editing calls into content-change notifications on a
 * CompositingPlayer, using a separate value for each track. It also refreshes the player's
 * project. Camera and recorder calls keep the inherited no-ops.
 */
package com.taobao.taopai.container.edit.comprovider;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.container.edit.CompositingPlayerWrap;
import com.taobao.tixel.api.media.CompositingPlayer;

/**
 * 视频页 实现类，只需要实现自己页面需要的，而不用实现全部
 */
public final class DefaultVideoSupply extends AbstractVideoSupply {

    private CompositingPlayerWrap mPlayerWrap;

    /**
     * Taken once at construction, whereas dataOperationChange asks the wrapper for its player on
     * each call.
     */
    private CompositingPlayer mPlayer;


    public DefaultVideoSupply(CompositingPlayerWrap mPlayer) {
        this.mPlayerWrap = mPlayer;
        this.mPlayer = mPlayer.getPlayer();
    }

    /**
     * 裁剪
     */
    public void videoCut() {
        mPlayer.notifyContentChanged(512);
        // play is called only after the notification, so the player already knows of the cut when
        // playback is requested.
        mPlayer.play();
    }

    /**
     * 滤镜
     */
    public void filterTrackChange() {
        mPlayer.notifyContentChanged(1);
    }

    /**
     * 音量
     */
    public void audioTrackChange() {
        mPlayer.notifyContentChanged(16);
    }

    /**
     * 音量
     */
    public void primaryAudioTrackChange() {
        mPlayer.notifyContentChanged(32);
    }

    /**
     * 文字
     */
    public void textTrackChange() {
        mPlayer.notifyContentChanged(64);
    }

    /**
     * 控制标识
     */
    public int maskCompare(int res) {
        // Keeps only the bits also set in the player's shared mask: res 6 with a mask of 4 gives
        // 4, and 0 means no bit matches.
        return res & mPlayer.getShardMask();
    }

    /**
     * 刷新合成器
     */
    public void dataOperationChange(Project project) {
        mPlayerWrap.getPlayer().setProject(project);
    }

    @Override
    public Object getComposotor() {
        return mPlayerWrap;
    }

    /**
     * Beauty calls do nothing on this page.
     */
    @Override
    public void beautyTrackChange() {

    }

    @Override
    public void beautyShapeTrackChange() {

    }
}
