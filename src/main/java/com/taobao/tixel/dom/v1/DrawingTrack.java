/*
 * Declares a visual track that has a view box. The box is given as x, y, width and height floats,
 * and this interface only reads them. It also declares again the Node tree methods and the
 * property access methods from its parent interfaces.
 */
package com.taobao.tixel.dom.v1;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.NodeList;
import com.taobao.tixel.dom.PropertyId;
import com.taobao.tixel.dom.UnitType;
import com.taobao.tixel.dom.nle.VisualTrack;
import com.taobao.tixel.dom.value.UnitFloat;

/**
 * Extends VisualTrack, not Track, so a drawing track also carries everything that visual tracks
 * declare.
 */
public interface DrawingTrack extends VisualTrack {

    /**
     * The four view box values can only be read here; any setter has to come from elsewhere.
     */
    float getViewBoxX();

    float getViewBoxY();

    float getViewBoxWidth();

    float getViewBoxHeight();


    // ========================================================
    // methods of the implements interface Node
    // ========================================================
    @Override
    void appendChild(@NonNull Node newChild);

    /**
     * Declared again from Node; deep says whether the children are cloned too.
     */
    @Override
    Node cloneNode(boolean deep);

    @Override
    NodeList<? extends Node> getChildNodes();

    @Override
    Node getFirstChild();

    @Override
    Node getLastChild();

    @Override
    Node getNextSibling();

    @Override
    Node getParentNode();

    @Override
    Node getPreviousSibling();

    @Override
    boolean hasChildNodes();

    @Override
    Node insertBefore(Node newChild, Node refChild);

    @Override
    void removeChild(@NonNull Node oldChild);

    @Override
    Node replaceChild(@NonNull Node newChild, @NonNull Node oldChild);


    // ========================================================
    // property access methods
    // ========================================================
    @Override
    boolean getProperty(@PropertyId int property, @NonNull UnitFloat out);

    /**
     * In AbstractShape, each property setter returns true for an id it handles and passes any
     * other id up to its superclass.
     */
    @Override
    boolean setFloatProperty(@PropertyId int property, float value);

    @Override
    boolean setIntegerProperty(@PropertyId int property, int value);

    @Override
    boolean setObjectProperty(@PropertyId int property, @Nullable Object value);

    @Override
    boolean setUnitFloatProperty(@PropertyId int property, float value, @UnitType int unit);
}
