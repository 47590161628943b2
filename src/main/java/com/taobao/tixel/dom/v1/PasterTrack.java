/*
 * Declares a track type that adds a source URI, a position point, a Z rotation and a scale to the
 * base Track contract. It then re-declares the inherited node-tree and typed-property methods so
 * they appear on this type directly. Only signatures live here, so ordering and storage are left
 * to implementations.
 */
package com.taobao.tixel.dom.v1;

import android.graphics.Point;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.NodeList;
import com.taobao.tixel.dom.PropertyId;
import com.taobao.tixel.dom.UnitType;
import com.taobao.tixel.dom.value.UnitFloat;

public interface PasterTrack extends Track {
    String getSourceUri();

    void setSourceUri(String uri);

    void setPosition(Point point);

    /**
     * May return null, so check before reading x or y.
     */
    @Nullable
    Point getPosition();

    void setRotationZ(float degrees, @UnitType int units);

    float getRotationZValue();

    float getScale();

    void setScale(float scale);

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
