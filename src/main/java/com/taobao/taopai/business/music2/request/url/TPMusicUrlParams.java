/*
 * Holds the two query values for a music lookup, a music id and a source type, fixed at
 * construction.
 */
package com.taobao.taopai.business.music2.request.url;

/**
 * Query of mtop.alibaba.tspeditor.videomaterial.music.getByIdAndType.
 */
public class TPMusicUrlParams {
    public String musicId;
    public int sourceType;

    public TPMusicUrlParams(String musicId, int sourceType) {
        this.musicId = musicId;
        this.sourceType = sourceType;
    }
}
