/*
 * A face shaper track that keeps per-index attribute values in a map and records which index was
 * written last, with a flag that callers clear once they have applied that change.
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.FaceShaperTrack;

import java.util.HashMap;
import java.util.Map;

@JSONType(typeName = DefaultFaceShaperTrack.TYPE_NAME, serialzeFeatures = SerializerFeature.WriteClassName)
public class DefaultFaceShaperTrack
    extends AbstractTrack
    implements FaceShaperTrack
{
    final static String TYPE_NAME = "face";

    private int mDirtyIndex;

    private Map<Integer, Float> mConfigs;
    private boolean mIsSingleAttributeDirty;

    public DefaultFaceShaperTrack() {
        // The map starts empty, so every attribute reads as 0 until it is set.
        mConfigs = new HashMap<>();
        mIsSingleAttributeDirty = false;
    }

    @Override
    public float getAttribute(int index) {
        // Indexes that were never set read as 0.0f instead of null.
        if (mConfigs.containsKey(index)) {
            return mConfigs.get(index);
        }
        else {
            return 0.0f;
        }
    }

    @Override
    public void setAttribute(int index, float value) {
        mConfigs.put(index, value);
        // Only the latest index is kept: after setAttribute(3, 0.5f) and then setAttribute(7,
        // 0.2f), getDirtyIndex returns 7 while getAttribute(3) still returns 0.5f.
        mDirtyIndex = index;
        mIsSingleAttributeDirty = true;
    }

    @Override
    public Map<Integer, Float> getConfigValues() {
        return mConfigs;
    }

    @Override
    public int getDirtyIndex() {
        return mDirtyIndex;
    }

    @Override
    public boolean isSingleAttributeDirty() {
        return mIsSingleAttributeDirty;
    }

    @Override
    public void setConfigValues(Map<Integer, Float> configs) {
        // Replaces the whole map by reference without changing the dirty index or the dirty flag.
        mConfigs = configs;
    }

    @Override
    public void setSingleAttributeDirty(boolean value) {
        mIsSingleAttributeDirty = value;
    }
}
