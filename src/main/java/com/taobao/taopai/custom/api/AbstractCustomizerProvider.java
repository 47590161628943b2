/*
 * Base for per-business customizer providers. load and release forward to subclass hooks.
 * getCustomizer wraps the subclass lookup so that each returned customizer carries the provider's
 * current parameters.
 */
package com.taobao.taopai.custom.api;

import com.taobao.taopai.business.common.model.TaopaiParams;

import java.io.Serializable;

/**
 * 针对不同业务定制能力的管理类
 */
public abstract class AbstractCustomizerProvider implements Serializable {

    public static final int INVALIED_RESID = (int) 0x80000000;

    protected TaopaiParams taopaiParams;

    /**
     * 根据需要加载定制能力实现类
     */
    public final void load() {
        onLoaded();
    }

    /**
     * 根据需要释放定制能力
     */
    public final void release(){
        onRelease();
    }

    protected abstract void onLoaded();
    protected abstract void onRelease();

    /**
     * 返回当前业务唯一标识
     *
     * @return 业务标识
     */
    public abstract String getBizName();

    /**
     * 获取本次开放的功能定制能力
     */
    public final TaopaiCustomizer getCustomizer(@TaopaiCustomizer.CustomFeature int customFeature) {
        TaopaiCustomizer customizer = onGetCustomizer(customFeature);
        if (customizer != null) {
            TaopaiParams params = taopaiParams;
            // A customizer is re-initialized only when its parameters are unset or are a different
            // object from the provider's. Repeated lookups with the same parameters therefore call
            // onInitialize once, and after setTaopaiParameters swaps the object the next lookup
            // initializes again.
            if (customizer.taopaiParams == null || params != customizer.taopaiParams) {
                customizer.taopaiParams = params;
                customizer.onInitialize();
            }
        }
        return customizer;
    }

    public abstract TaopaiCustomizer onGetCustomizer(@TaopaiCustomizer.CustomFeature int customFeature);

    public void setTaopaiParameters(TaopaiParams taopaiParameters) {
        this.taopaiParams = taopaiParameters;
    }
}
