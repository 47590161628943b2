/*
 * Carries the values that MaterialFileBusiness needs. The material's tid and the resolution name
 * its cache folder as "tid_resolution", and the url is the file to download. All are fixed when
 * the object is built.
 */
package com.taobao.taopai.material.request.materialfile;

import com.taobao.taopai.material.request.base.BaseMaterialParams;

/**
 * A material's file (at url) for a resolution.
 */
public final class MaterialFileParams extends BaseMaterialParams {
    private int resolution;
    private String tid;
    private String url;

    public MaterialFileParams(String bizLine, int resolution, String tid, String url) {
        setBizLine(bizLine);
        this.resolution = resolution;
        this.tid = tid;
        this.url = url;
    }

    public int getResolution() {
        return resolution;
    }

    public String getTid() {
        return tid;
    }

    public String getUrl() {
        return url;
    }
}
