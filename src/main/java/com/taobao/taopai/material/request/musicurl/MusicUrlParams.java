/*
 * Holds the music id, audio id and vendor type of the track to look up. All three are set only
 * through the constructor and can't change afterwards.
 */
package com.taobao.taopai.material.request.musicurl;

import com.taobao.taopai.material.request.base.BaseMaterialParams;

/**
 * A track's info, with the addresses of its audio and waveform files.
 */
public final class MusicUrlParams extends BaseMaterialParams {
    private String musicId;
    private String audioId;
    private int vendorType;

    public MusicUrlParams(String musicId, String audioId, int vendorType) {
        this.musicId = musicId;
        this.audioId = audioId;
        this.vendorType = vendorType;
    }

    public String getMusicId() {
        return musicId;
    }

    public String getAudioId() {
        return audioId;
    }

    public int getVendorType() {
        return vendorType;
    }
}
