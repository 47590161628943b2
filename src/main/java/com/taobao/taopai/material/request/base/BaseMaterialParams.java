package com.taobao.taopai.material.request.base;

/**
 * What every material request carries. MaterialCenter fills an empty bizLine and bizScene with its
 * own; useCache lets a cached answer stand in for the service.
 */
public class BaseMaterialParams {
    private boolean useCache = true;
    private String bizLine;
    private String bizScene;
    private long clientVersion;

    public boolean isUseCache() {
        return useCache;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public String getBizLine() {
        return bizLine;
    }

    public void setBizLine(String bizLine) {
        this.bizLine = bizLine;
    }

    public String getBizScene() {
        return bizScene;
    }

    public void setBizScene(String bizScene) {
        this.bizScene = bizScene;
    }

    public long getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(long clientVersion) {
        this.clientVersion = clientVersion;
    }
}
