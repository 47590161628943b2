/*
 * Holds the state of a beauty template: beauty and shape configuration maps keyed by integer, a
 * path, a tid, and a weight with its own dirty flag. Unlike the other tracks here it carries no
 * fastjson type annotation.
 */
package com.taobao.tixel.dom.nle.impl;

import com.taobao.tixel.dom.v1.BeautyTemplateTrack;

import java.util.Map;

public class DefaultBeautyTemplateTrack extends AbstractTrack implements BeautyTemplateTrack {
    /**
     * Both maps are kept by reference, so changes the caller makes after the set are seen through
     * the getters.
     */
    private Map<Integer, Float> mCurrentBeautyConfig;
    private Map<Integer, Float> mCurrentShapeConfig;

    private String mPath;

    private String mTid;

    /**
     * setWeight does not touch the dirty flag; callers set and clear it on their own through
     * setWeightDirty.
     */
    private boolean mWeightDirty = false;
    /**
     * Stays -1 until setWeight is called.
     */
    private int mWeight = -1;

    @Override
    public Map<Integer, Float> getBeautyConfigs() {
        return mCurrentBeautyConfig;
    }

    @Override
    public String getPath() {
        return mPath;
    }

    @Override
    public Map<Integer, Float> getShapeConfigs() {
        return mCurrentShapeConfig;
    }

    @Override
    public String getTid() {
        return mTid;
    }

    @Override
    public int getWeight() {
        return mWeight;
    }

    @Override
    public boolean isWeightDirty() {
        return mWeightDirty;
    }

    @Override
    public void setBeautyConfigs(Map<Integer, Float> configs) {
        mCurrentBeautyConfig = configs;
    }

    @Override
    public void setPath(String value) {
        mPath = value;
    }

    @Override
    public void setShapeConfigs(Map<Integer, Float> configs) {
        mCurrentShapeConfig = configs;
    }

    @Override
    public void setTid(String tid) {
        mTid = tid;
    }

    @Override
    public void setWeight(int value) {
        mWeight = value;
    }

    @Override
    public void setWeightDirty(boolean dirty) {
        mWeightDirty = dirty;
    }
}
