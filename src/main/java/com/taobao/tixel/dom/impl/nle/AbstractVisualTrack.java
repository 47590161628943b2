/*
 * Keeps the seven layout values of a drawn track as plain floats, reachable both through the named
 * accessors and through the generic property calls keyed by property id. setFloatProperty and
 * getProperty handle these seven ids and hand any other id to AbstractTrack, so this class and its
 * base share one dispatch path. No unit is stored for these values; getProperty reports unit type
 * 0 for each of them.
 */
package com.taobao.tixel.dom.impl.nle;

import com.taobao.tixel.dom.PropertyId;
import com.taobao.tixel.dom.nle.VisualTrack;
import com.taobao.tixel.dom.nle.impl.AbstractTrack;
import com.taobao.tixel.dom.value.UnitFloat;

/**
 * The position, size, rotation and pivot of a drawn track, set by the unitless setters or by
 * their property ids.
 */
public abstract class AbstractVisualTrack extends AbstractTrack implements VisualTrack {
    /**
     * Each field is read and written both by its named accessor and by the property-id switches
     * below, so adding a field needs an entry in both switches.
     */
    private float positionX;
    private float positionY;
    private float width;
    private float height;
    private float rotation;
    private float pivotX;
    private float pivotY;

    @Override
    public float getPositionX() {
        return positionX;
    }

    public void setPositionX(float positionX) {
        this.positionX = positionX;
    }

    @Override
    public float getPositionY() {
        return positionY;
    }

    public void setPositionY(float positionY) {
        this.positionY = positionY;
    }

    @Override
    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    @Override
    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    @Override
    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    @Override
    public float getPivotX() {
        return pivotX;
    }

    public void setPivotX(float pivotX) {
        this.pivotX = pivotX;
    }

    @Override
    public float getPivotY() {
        return pivotY;
    }

    public void setPivotY(float pivotY) {
        this.pivotY = pivotY;
    }

    /**
     * Returns true for the seven ids handled here; any other id goes to the base class, whose
     * answer is returned unchanged. Writes go straight to the fields, so a subclass that overrides
     * a named setter is not called from here.
     */
    @Override
    public boolean setFloatProperty(@PropertyId int propertyId, float value) {
        switch (propertyId) {
            case PropertyId.positionX:
                this.positionX = value;
                break;
            case PropertyId.positionY:
                this.positionY = value;
                break;
            case PropertyId.width:
                this.width = value;
                break;
            case PropertyId.height:
                this.height = value;
                break;
            case PropertyId.rotation:
                this.rotation = value;
                break;
            case PropertyId.pivotX:
                this.pivotX = value;
                break;
            case PropertyId.pivotY:
                this.pivotY = value;
                break;
            default:
                return super.setFloatProperty(propertyId, value);
        }
        return true;
    }

    /**
     * Fills result only for the handled ids; for example, a rotation of 90 gives value 90 and type
     * 0. Other ids are left to the base class, which decides what result holds and what is
     * returned.
     */
    @Override
    public boolean getProperty(@PropertyId int propertyId, UnitFloat result) {
        final float value;
        switch (propertyId) {
            case PropertyId.positionX:
                value = positionX;
                break;
            case PropertyId.positionY:
                value = positionY;
                break;
            case PropertyId.width:
                value = width;
                break;
            case PropertyId.height:
                value = height;
                break;
            case PropertyId.rotation:
                value = rotation;
                break;
            case PropertyId.pivotX:
                value = pivotX;
                break;
            case PropertyId.pivotY:
                value = pivotY;
                break;
            default:
                return super.getProperty(propertyId, result);
        }
        // Type 0 is written for all seven fields, because no unit is kept for them.
        result.value = value;
        result.type = 0;
        return true;
    }
}
