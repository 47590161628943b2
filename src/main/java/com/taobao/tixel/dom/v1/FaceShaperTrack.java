/*
 * Declares a track that shapes faces. Single attributes are set and read by int key, and all
 * values can also be replaced at once as a map from int to float. A dirty index and a flag for a
 * single changed attribute are exposed next to them. The int keys listed above are all deprecated,
 * yet the accessors still take plain int keys. It also declares again the Node tree methods and
 * the property access methods.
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

/**
 * Face shaping
 * <p>
 * Used to adjust the basic parameters of the face structure, including
 * <ul>
 *     <li>[Face height]{@link #I_FACE_HEIGHT_FACTOR}</li>
 *     <li>[Cheekbone]{@link #I_CHEEK_WIDTH_FACTOR}</li>
 *     <li>[Jaw]{@link #I_JAW_WIDTH_FACTOR}</li>
 *     <li>[Chin height]{@link #I_CHIN_HEIGHT_FACTOR}</li>
 *     <li>[Mouth width]{@link #I_MOUTH_WIDTH_FACTOR}</li>
 * </ul>
 */
public interface FaceShaperTrack extends Track {

    /**
     * Eye size adjustment
     */
    @Deprecated
    int I_EYE_SIZE_FACTOR = 8;

    /**
     * Face height adjustment
     */
    @Deprecated
    int I_FACE_HEIGHT_FACTOR = 3;
    /**
     * Cheekbone adjustment
     */
    @Deprecated
    int I_CHEEK_WIDTH_FACTOR = 1;
    /**
     * Jaw adjustment
     */
    @Deprecated
    int I_JAW_WIDTH_FACTOR = 2;
    /**
     * Chin height adjustment
     */
    @Deprecated
    int I_CHIN_HEIGHT_FACTOR = 4;
    /**
     * Mouth width adjustment
     */
    @Deprecated
    int I_MOUTH_WIDTH_FACTOR = 18;

    /**
     * The key is a plain int, such as one of the deprecated ids above; the interface does not say
     * what is returned for a key that was never set.
     */
    float getAttribute(int name);

    void setAttribute(int name, float value);

    /**
     * Returns an int index with no setter of its own, so only the implementation decides its
     * value.
     */
    int getDirtyIndex();

    /**
     * The same kind of int-to-float map as the beauty and shape configs in BeautyTemplateTrack.
     */
    Map<Integer, Float> getConfigValues();

    void setConfigValues(Map<Integer, Float> configValues);

    /**
     * The flag has its own setter, so whoever reads it can also reset it; nothing in this
     * interface ties it to setAttribute.
     */
    boolean isSingleAttributeDirty();

    void setSingleAttributeDirty(boolean singleAttributeDirty);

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
