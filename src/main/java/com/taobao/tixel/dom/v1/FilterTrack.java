/*
 * Declares a filter track: a directory for the filter's content, a float strength, a path to a
 * color palette and a material format. It also declares again the Node tree methods and the
 * property access methods from its parent interfaces. The content directory can only be set and
 * the material format can only be read, so implementations decide how the two relate.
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

public interface FilterTrack extends Track {

    /**
     * The directory of filter material
     */
    void setContentDir(File contentDir);

    /**
     * Filter strength
     */
    float getWeight();

    /**
     * The weight is a float here, while BeautyTemplateTrack uses an int weight.
     */
    void setWeight(float weight);

    /**
     * The path of lookup
     */
    String getColorPalettePath();

    /**
     * Set on its own, apart from setContentDir; the interface does not say whether one is resolved
     * against the other.
     */
    void setColorPalettePath(String colorPalettePath);

    /**
     * Has no setter here, so the value comes from the implementation alone.
     */
    int getMaterialFormat();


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
