package com.taobao.tixel.dom.v1;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.NodeList;
import com.taobao.tixel.dom.PropertyId;
import com.taobao.tixel.dom.UnitType;
import com.taobao.tixel.dom.value.UnitFloat;

import java.io.File;

/**
 * Editable material track: source path, size, position, scale, rotation, edit state, mask and
 * follow anchor.
 */
public interface EditableMaterialTrack extends Track {

    /**
     * The path of attribute within Track
     *
     * @return The access path
     */
    @Nullable
    String getPath();

    /**
     * Access location
     *
     * @param path The access path
     */
    void setPath(@Nullable String path);

    /**
     * Access location
     *
     * @param sourceFile The access path
     */
    void setPath(@Nullable File sourceFile);

    /**
     * Array form of the two values passed to setSize(width, height).
     */
    int[] getSize();

    void setSize(int width, int height);

    /**
     * Array form of the two values passed to setPosition(x, y).
     */
    float[] getPosition();

    void setPosition(float x, float y);

    /**
     * Array form of the two values passed to setScale(x, y).
     */
    float[] getScale();

    void setScale(float x, float y);

    /**
     * Single float value, set through setRotatio.
     */
    float getRotation();

    void setRotatio(@Nullable float rotation);

    /**
     * Whether the track is in edit state.
     *
     * @return the edit state
     */
    boolean isEditState();

    /**
     * Set the edit state of the track.
     *
     * @param isEdit the edit state
     */
    void setIsEdit(boolean isEdit);

    /**
     * the mask image of the track.
     *
     * @return the mask image
     */
    String getMask();

    /**
     * set the mask image of current track
     *
     * @param mask the mask image
     */
    void setMask(@Nullable String mask);

    /**
     * set the following anchor for the track.
     *
     * @param x the x anchor point
     * @param y the y anchor point
     */
    void setFollowAnchor(float x, float y);

    /**
     * Array form of the two values passed to setFollowAnchor(x, y).
     */
    float[] getFollowAnchor();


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
