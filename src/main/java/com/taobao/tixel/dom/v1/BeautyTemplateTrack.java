/*
 * Declares a track that applies a beauty template: an int weight, a resource path, two maps from
 * int ids to float values, a weight dirty flag and a "tid" string. It also declares again the Node
 * tree methods and the property access methods from its parent interfaces, so the whole contract
 * can be read in one place.
 */
package com.taobao.tixel.dom.v1;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.NodeList;
import com.taobao.tixel.dom.PropertyId;
import com.taobao.tixel.dom.UnitType;
import com.taobao.tixel.dom.value.UnitFloat;

import java.util.Map;

public interface BeautyTemplateTrack extends Track {

    /**
     * The weight is an int here, while FilterTrack uses a float weight.
     */
    int getWeight();

    String getPath();

    void setWeight(int weight);

    void setPath(String path);

    /**
     * Keys are int ids and values are floats; the interface does not limit which ids may appear.
     */
    Map<Integer, Float> getBeautyConfigs();

    void setBeautyConfigs(Map<Integer, Float> beautyConfigs);

    Map<Integer, Float> getShapeConfigs();

    void setShapeConfigs(Map<Integer, Float> shapeConfigs);

    /**
     * The dirty flag has its own setter, and nothing in this interface links it to setWeight, so
     * the implementation decides when it is set or cleared.
     */
    boolean isWeightDirty();

    void setWeightDirty(boolean weightDirty);

    /**
     * The tid has a getter and a setter like path and weight; the interface gives it no further
     * meaning.
     */
    String getTid();

    void setTid(String tid);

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
