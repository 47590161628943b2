/*
 * Request object for the like-music call, handed to RemoteBusiness.build by
 * MusicLoveBusiness.requestNet. The API name, the version and the encode and session flags have
 * defaults. The five data fields start as null or zero until their setters run, and requestNet
 * sets all five.
 */
package com.taobao.taopai.material.request.musiclove;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 音乐收藏 请求bean
 **/
public class MusicLoveRequest implements IMTOPDataObject {
    /**
     * Every field, including these constant-like ones, has a public setter, so the API name and
     * version can be changed on a single instance.
     */
    private String API_NAME = "mtop.alibaba.tspeditor.material.music.like";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * Held as a long although MusicLoveParams keeps an int, so any int value fits.
     */
    private long vendorType = 0;
    private String id = null;
    private String bizLine = null;
    private String bizScene = null;
    /**
     * Filled from getClientVersion on the params in requestNet, and it stays 0 if that setter is
     * never called.
     */
    private long clientVer = 0;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(final String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(final String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(final boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(final boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public long getVendorType() {
        return vendorType;
    }

    public void setVendorType(final long vendorType) {
        this.vendorType = vendorType;
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getBizLine() {
        return bizLine;
    }

    public void setBizLine(final String bizLine) {
        this.bizLine = bizLine;
    }

    public String getBizScene() {
        return bizScene;
    }

    public void setBizScene(final String bizScene) {
        this.bizScene = bizScene;
    }

    public long getClientVer() {
        return clientVer;
    }

    public void setClientVer(final long clientVer) {
        this.clientVer = clientVer;
    }
}
