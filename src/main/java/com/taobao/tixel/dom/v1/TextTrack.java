/*
 * Declares a text track carrying a text string, a color, a font size, an int typeface and four
 * edge offsets, layered on the base Track contract. The override region restates the inherited
 * node-tree and property methods.
 */
package com.taobao.tixel.dom.v1;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.NodeList;
import com.taobao.tixel.dom.PropertyId;
import com.taobao.tixel.dom.UnitType;
import com.taobao.tixel.dom.value.UnitFloat;

public interface TextTrack extends Track {
    int getTextColor();

    /**
     * The color is one packed ARGB int with alpha in the top byte, so for example 0xFFFF0000 is
     * opaque red.
     */
    void setTextColor(int argb);

    float getFontSize();

    void setFontSize(float fontSize);

    int getTypeface();

    void setTypeface( int typeface);

    void setLeft(float value, @UnitType int unit);

    float getLeftValue();

    void setTop(float value, @UnitType int unit);

    float getTopValue();

    void setRight(float value, @UnitType int unit);

    float getRightValue();

    void setBottom(float value, @UnitType int unit);

    float getBottomValue();

    String getText();

    void setText(String text);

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
