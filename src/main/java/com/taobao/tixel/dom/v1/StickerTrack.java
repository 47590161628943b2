/*
 * Declares a track type that stores a path, settable from either a String or a File, and a tid
 * string over the base Track contract, and restates the inherited node-tree and property methods.
 */
package com.taobao.tixel.dom.v1;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.NodeList;
import com.taobao.tixel.dom.PropertyId;
import com.taobao.tixel.dom.UnitType;
import com.taobao.tixel.dom.value.UnitFloat;

import java.io.File;

public interface StickerTrack extends Track {

    /**
     * Both setPath overloads take a reference type, so a bare setPath(null) is ambiguous and will
     * not compile; cast null to String or File.
     */
    void setPath(@Nullable String path);

    /**
     * Read back as a String whichever overload set it, and may be null.
     */
    @Nullable
    String getPath();

    void setPath(@Nullable File path);

    String getTid();

    void setTid(String tid);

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
