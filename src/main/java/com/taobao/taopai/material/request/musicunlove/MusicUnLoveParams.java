/*
 * Identifies the track to unlike by its id, its audio id and its vendor type. All three are fixed
 * at construction, and no setters exist.
 */
package com.taobao.taopai.material.request.musicunlove;

import com.taobao.taopai.material.request.base.BaseMaterialParams;

public final class MusicUnLoveParams extends BaseMaterialParams {
    private String id;
    private String audioId;
    private int vendorType;

    public MusicUnLoveParams(String id, String audioId, int vendorType) {
        this.id = id;
        this.audioId = audioId;
        this.vendorType = vendorType;
    }

    public String getId() {
        return id;
    }

    public String getAudioId() {
        return audioId;
    }

    public int getVendorType() {
        return vendorType;
    }
}
