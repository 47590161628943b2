package com.taobao.tixel.dom.v1;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.NodeList;
import com.taobao.tixel.dom.PropertyId;
import com.taobao.tixel.dom.UnitType;
import com.taobao.tixel.dom.value.UnitFloat;

/**
 * Audio node of the document tree. The Node and property methods are declared again here with
 * their nullness annotations.
 */
public interface AudioTrack extends Track {

    /**
     * The "path" attribute of the audio node.
     *
     * @return The path attribute.
     */
    @Nullable
    String getPath();

    /**
     * Set the "path" attribute of the audio node
     *
     * @param path The resource path
     */
    void setPath(String path);


    /**
     * Get the volume gain of audio.
     *
     * @return The volume of gain
     */
    float getVolume();

    /**
     * Set the volume gain of audio.
     *
     * @param volumeRatio The volume of gain
     */
    void setVolume(float volumeRatio);

    /**
     * Gets the mute status of the audio node, true means mute, false means unmute
     *
     * @return The mute status
     */
    boolean isMute();

    /**
     * Set the mute state of the audio node, true means mute, false means unmute
     *
     * @param mute The mute status
     */
    void setMute(boolean mute);

    /**
     * May return null, and null may be passed to setTimeEdit.
     */
    @Nullable
    TimeEdit getTimeEdit();

    void setTimeEdit(@Nullable TimeEdit timeEdit);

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

    /**
     * The new node comes first, then the node it takes the place of.
     */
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

    /**
     * The value is given together with a UnitType unit, unlike setFloatProperty, which takes the
     * float alone.
     */
    @Override
    boolean setUnitFloatProperty(@PropertyId int property, float value, @UnitType int unit);
}
