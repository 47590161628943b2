/*
 * Serializable value holder for the CDN URL, draft id, file URL and media id of one item; every
 * field starts null and is reached only through its plain getter and setter.
 */
package com.taobao.taopai.business.image.edit.entities;

import java.io.Serializable;

public class Elements implements Serializable {

    private String cdnUrl;
    private String draftId;
    private String fileUrl;
    private String mediaId;

    public String getCdnUrl() {
        return this.cdnUrl;
    }

    public String getDraftId() {
        return this.draftId;
    }

    public String getFileUrl() {
        return this.fileUrl;
    }

    public String getMediaId() {
        return this.mediaId;
    }

    public void setCdnUrl(String cdnUrl) {
        this.cdnUrl = cdnUrl;
    }

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }
}
