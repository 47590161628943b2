/*
 * Declares the v1 base track contract by extending the nle Track interface and restating its
 * node-tree and typed-property methods; each track interface in these files extends it.
 */
package com.taobao.tixel.dom.v1;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.NodeList;
import com.taobao.tixel.dom.PropertyId;
import com.taobao.tixel.dom.UnitType;
import com.taobao.tixel.dom.value.UnitFloat;

/**
 * The parent shares the simple name Track, so it must be written fully qualified, because
 * importing it would clash with this interface's own name.
 */
public interface Track extends com.taobao.tixel.dom.nle.Track {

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

    /**
     * Fills the caller-supplied UnitFloat holder instead of returning a value, and reports its
     * outcome as a boolean.
     */
    @Override
    boolean getProperty(@PropertyId int propertyId, @NonNull UnitFloat holder);

    //endregion

}
