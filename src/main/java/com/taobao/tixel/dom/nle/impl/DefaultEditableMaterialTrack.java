/*
 * An editable material track holding a path, an edit flag, and rotation, scale, position, size,
 * mask and follow-anchor values. Each paired value is stored as two fields and returned as a new
 * two-element array in x, y (or width, height) order.
 */
package com.taobao.tixel.dom.nle.impl;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.EditableMaterialTrack;

import java.io.File;

@JSONType(typeName = DefaultEditableMaterialTrack.TYPE_NAME, serialzeFeatures = SerializerFeature.WriteClassName)
public class DefaultEditableMaterialTrack
    extends AbstractTrack
    implements EditableMaterialTrack
{
    final static String TYPE_NAME = "editableMaterial";

    private String path;

    private boolean isEdit;

    /**
     * Public as well as reachable through getRotation and setRotatio, so direct writes bypass the
     * setter.
     */
    public float rotation = -1;

    /**
     * Scale, position, size, rotation and follow anchor all start at -1 until their setters run.
     */
    private float scaleX = -1;
    private float scaleY = -1;

    private float positionX = -1;
    private float positionY = -1;

    private int width = -1;
    private int height = -1;

    private String mask;

    private float followAnchorX = -1;
    private float followAnchorY = -1;

    @Override
    public float[] getFollowAnchor() {
        // Returns a new array, so writes into it do not reach the track; the same holds for
        // getPosition, getScale and getSize.
        float[] value = new float[2];
        value[0] = followAnchorX;
        value[1] = followAnchorY;
        return value;
    }

    @Override
    public float[] getPosition() {
        float[] value = new float[2];
        value[0] = positionX;
        value[1] = positionY;
        return value;
    }

    @Override
    public float[] getScale() {
        float[] value = new float[2];
        value[0] = scaleX;
        value[1] = scaleY;
        return value;
    }

    @Override
    public int[] getSize() {
        int[] value = new int[2];
        value[0] = width;
        value[1] = height;
        return value;
    }

    @Override
    public void setFollowAnchor(float x, float y) {
        followAnchorX = x;
        followAnchorY = y;
    }

    @Override
    public void setPath(@Nullable String path) {
        this.path = path;
    }

    @Override
    public void setPosition(float x, float y) {
        positionX = x;
        positionY = y;
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void setPath(@Nullable File file) {
        // Keeps the File's path string as given, not an absolute form, and a null file clears the
        // path.
        this.path = (null != file) ? file.getPath() : null;
    }

    @Override
    public String getMask() {
        return mask;
    }

    @Nullable
    @Override
    public String getPath() {
        return path;
    }

    @Override
    public float getRotation() {
        return rotation;
    }

    @Override
    public boolean isEditState() {
        return isEdit;
    }

    @Override
    public void setIsEdit(boolean edit) {
        isEdit = edit;
    }

    @Override
    public void setMask(String mask) {
        this.mask = mask;
    }

    @Override
    public void setRotatio(@Nullable float rotation) {
        this.rotation = rotation;
    }
}
