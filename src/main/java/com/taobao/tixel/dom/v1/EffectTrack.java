/*
 * Declares a track that holds one int effect code, with three named codes from 401 to 403. It also
 * declares again the Node tree methods and the property access methods from its parent interfaces.
 */
package com.taobao.tixel.dom.v1;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.NodeList;
import com.taobao.tixel.dom.PropertyId;
import com.taobao.tixel.dom.UnitType;
import com.taobao.tixel.dom.value.UnitFloat;

public interface EffectTrack extends Track {
    /**
     * Named codes for setEffect; setEffect takes a plain int, so nothing limits it to these three
     * values.
     */
    int EFFECT_TYPE_VIBRATO_SOULSTUFF = 401;
    int EFFECT_TYPE_VIBRATO_JITTER = 402;
    int EFFECT_TYPE_VIBRATO_GRAFFITI = 403;

    /**
     * Returns the code last given to setEffect, as the implementation stores it.
     */
    int getEffect();

    void setEffect(int effect);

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
