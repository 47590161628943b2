/*
 * Immutable arguments for a like-music request: an item id, an audio id and a vendor type, all set
 * once in the constructor and exposed through getters only.
 */
package com.taobao.taopai.material.request.musiclove;

import com.taobao.taopai.material.request.base.BaseMaterialParams;

/**
 * 音乐喜欢（对应IMusicLoveListener）的参数
 * */
public final class MusicLoveParams extends BaseMaterialParams {

    private String id;

    private int vendorType;

    private String audioId;

    /**
     * No argument is checked, so null ids are stored as given.
     */
    public MusicLoveParams(final String id,final String audioId,final int vendorType) {
        this.id = id;
        this.audioId = audioId;
        this.vendorType = vendorType;
    }

    public final String getAudioId() {
        return audioId;
    }

    public final String getId() {
        return id;
    }

    public final int getVendorType() {
        return vendorType;
    }
}
