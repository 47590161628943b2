package com.taobao.taopai2.material.base;

import java.io.Serializable;

import mtopsdk.mtop.domain.MethodEnum;

/**
 * Defaults of a material request: sent without login or cache, by the mtop default method.
 * MaterialModel fills bizLine and bizScene.
 */
public abstract class MaterialBaseRequestParams implements IMaterialRequest, Serializable {
    public String bizLine;
    public String bizScene;

    @Override
    public MaterialRequestPolicy getRequestPolicy() {
        return null;
    }

    @Override
    public boolean needLogin() {
        return false;
    }

    @Override
    public MethodEnum getMethod() {
        return null;
    }

    @Override
    public long getCacheTimeS() {
        return 0;
    }

    @Override
    public String getCachePath() {
        return null;
    }
}
