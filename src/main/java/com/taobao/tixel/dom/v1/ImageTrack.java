package com.taobao.tixel.dom.v1;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.NodeList;
import com.taobao.tixel.dom.PropertyId;
import com.taobao.tixel.dom.UnitType;
import com.taobao.tixel.dom.nle.VisualTrack;
import com.taobao.tixel.dom.value.UnitFloat;

/**
 * Visual track for an image: original and current path, orientation, crop rectangle and placement.
 */
public interface ImageTrack extends VisualTrack {

    /**
     * The original path of the image node.
     *
     * @return The original path
     */
    @Nullable
    String getOriginalPath();

    /**
     * Set the original path of the image node.
     *
     * @param path The original path
     */
    void setOriginalPath(String path);

    /**
     * The "orientation" attribute of the image node.
     *
     * @return The orientation attribute
     */
    int getOrientation();

    /**
     * Set the "orientation" attribute of the image node.
     *
     * @param orientation The orientation attribute
     */
    void setOrientation(int orientation);

    /**
     * The "path" attribute of the image node.
     *
     * @return The path attribute
     */
    String getPath();

    /**
     * Set the "path" attribute of the image node.
     *
     * @param path The path attribute
     */
    void setPath(String path);


    /**
     * Crop rectangle as an Android RectF; setCropRect takes the same type.
     */
    RectF getCropRect();

    void setCropRect(RectF cropRect);

    /**
     * Every position and size setter takes a UnitType unit with its value; setPosition applies one
     * unit to both x and y.
     */
    void setPosition(float x, float y, @UnitType int unit);

    void setPositionX(float x, @UnitType int unit);

    void setPositionY(float y, @UnitType int unit);

    /**
     * Height and width take a unit as well. No matching getters are declared on this interface.
     */
    void setHeight(float height, @UnitType int unit);

    void setWidth(float width, @UnitType int unit);


    // ========================================================
    // methods of the implements interface Node
    // ========================================================
    @Override
    void appendChild(@NonNull Node newChild);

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

    @Override
    boolean setFloatProperty(@PropertyId int property, float value);

    @Override
    boolean setIntegerProperty(@PropertyId int property, int value);

    @Override
    boolean setObjectProperty(@PropertyId int property, @Nullable Object value);

    @Override
    boolean setUnitFloatProperty(@PropertyId int property, float value, @UnitType int unit);
}
