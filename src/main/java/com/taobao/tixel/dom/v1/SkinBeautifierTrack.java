/*
 * Declares a track type, on top of the base Track contract, that holds indexed float attributes, a
 * map of beauty-type switches, a map of config values and dirty markers. The override region
 * restates the inherited node-tree and property methods.
 */
package com.taobao.tixel.dom.v1;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.NodeList;
import com.taobao.tixel.dom.PropertyId;
import com.taobao.tixel.dom.UnitType;
import com.taobao.tixel.dom.value.UnitFloat;

import java.util.Map;

public interface SkinBeautifierTrack extends Track {

    /**
     * Deprecated index constants with values 0 and 1. The int index taken by setAttribute and
     * getAttribute is not limited to them by the signature.
     */
    @Deprecated
    int I_SKIN_COLOR_FACTOR = 0;
    @Deprecated
    int I_SKIN_SMOOTH_FACTOR = 1;

    void setAttribute(int index, float value);

    float getAttribute(int index);

    void setBeautyTypeEnable(int index, boolean enable);

    int getDirtyIndex();

    /**
     * Excluded from fastjson serialization, so this map does not appear in JSON output produced by
     * fastjson. The getConfigValues map carries no such exclusion.
     */
    @JSONField(serialize = false)
    Map<Integer, Integer> getBeautyTypeMap();

    void setConfigSwitch(Map<Integer, Integer> beautyTypeMap);

    /**
     * The single-attribute flag is a plain boolean pair with isSingleAttributeDirty. getDirtyIndex
     * has no setter here, so its value comes from the implementation.
     */
    void setSingleAttributeDirty(boolean dirty);

    Map<Integer, Float> getConfigValues();

    void setConfigValues(Map<Integer, Float> configValues);

    boolean isSingleAttributeDirty();

    //region OVERRIDES
    @Override
    Node cloneNode(boolean deep);

    @Override
    Node insertBefore(Node newChild, Node refChild);

    @Override
    Node replaceChild(@NonNull Node newChild, @NonNull Node oldChild);

    @Override
    Node getParentNode();

    @Override
    NodeList<? extends Node> getChildNodes();

    @Override
    Node getFirstChild();

    @Override
    Node getLastChild();

    @Override
    Node getPreviousSibling();

    @Override
    Node getNextSibling();

    @Override
    boolean hasChildNodes();

    @Override
    void appendChild(@NonNull Node newChild);

    @Override
    void removeChild(@NonNull Node oldChild);

    @Override
    boolean setObjectProperty(@PropertyId int propertyId, @Nullable Object object);

    @Override
    boolean setIntegerProperty(@PropertyId int propertyId, int value);

    @Override
    boolean setFloatProperty(@PropertyId int propertyId, float value);

    @Override
    boolean setUnitFloatProperty(@PropertyId int propertyId, float realValue, @UnitType int unit);

    @Override
    boolean getProperty(@PropertyId int propertyId, @NonNull UnitFloat holder);
    //endregion
}
