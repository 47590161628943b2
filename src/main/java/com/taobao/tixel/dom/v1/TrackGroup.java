/*
 * Declares a track that adds volume and mute to the base Track contract.
 * TixelDocument.getDocumentElement returns this type, so the document root is a TrackGroup. The
 * override region restates the inherited node-tree and property methods.
 */
package com.taobao.tixel.dom.v1;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.NodeList;
import com.taobao.tixel.dom.PropertyId;
import com.taobao.tixel.dom.UnitType;
import com.taobao.tixel.dom.value.UnitFloat;

public interface TrackGroup extends Track {
    float getVolume();

    void setVolume(float volume);

    boolean isMute();

    void setMute(boolean mute);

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
