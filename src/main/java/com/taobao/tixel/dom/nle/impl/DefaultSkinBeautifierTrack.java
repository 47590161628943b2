/*
 * Keeps beauty strengths in a map by index and the per-type switches in a second map, and records
 * which single strength changed last. setAttribute stores a value, remembers its index and raises
 * the dirty flag. setSingleAttributeDirty is the only shown way to lower that flag, and
 * setConfigValues replaces the whole map without touching the flag or the index.
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.SkinBeautifierTrack;

import java.util.HashMap;
import java.util.Map;

/**
 * The beauty strengths by index, and a switch (1 on, 0 off) for each beauty type.
 */
@JSONType(typeName = DefaultSkinBeautifierTrack.TYPE_NAME, serialzeFeatures = SerializerFeature.WriteClassName)
public class DefaultSkinBeautifierTrack
    extends AbstractTrack
    implements SkinBeautifierTrack
{
    final static String TYPE_NAME = "beauty";

    /**
     * Holds only the last index passed to setAttribute; earlier changes made before it is read are
     * not kept.
     */
    private int mDirtyIndex;

    private Map<Integer, Float> mConfigs = new HashMap<>();

    private Map<Integer, Integer> mBeautyTypeMap = new HashMap<>();

    private boolean mIsSingleAttributeDirty;

    @Override
    public void setAttribute(int index, float value) {
        mConfigs.put(index, value);
        mDirtyIndex = index;
        mIsSingleAttributeDirty = true;
    }

    @Override
    public float getAttribute(int index) {
        Float value = mConfigs.get(index);
        // An index never set reads as 0.0f; for example, getAttribute(3) on a new track returns
        // 0.0f.
        return null != value ? value : 0.0f;
    }

    @Override
    public void setBeautyTypeEnable(int index, boolean enable) {
        mBeautyTypeMap.put(index, enable ? 1 : 0);
    }

    @Override
    public int getDirtyIndex() {
        return mDirtyIndex;
    }

    @JSONField(serialize = false)
    @Override
    public Map<Integer, Integer> getBeautyTypeMap() {
        return mBeautyTypeMap;
    }

    @Override
    public void setConfigSwitch(Map<Integer, Integer> beautyTypeMap) {
        // Stores the caller's map itself, so the caller's later edits to that map show here.
        mBeautyTypeMap = beautyTypeMap;
    }

    @Override
    public void setSingleAttributeDirty(boolean dirty) {
        mIsSingleAttributeDirty = dirty;
    }

    @Override
    public Map<Integer, Float> getConfigValues() {
        return mConfigs;
    }

    @Override
    public void setConfigValues(Map<Integer, Float> configValues) {
        mConfigs = configValues;
    }

    @Override
    public boolean isSingleAttributeDirty() {
        return mIsSingleAttributeDirty;
    }
}
