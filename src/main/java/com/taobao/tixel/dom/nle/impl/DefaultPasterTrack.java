/*
 * A paster track with a center point, scale, source URL and a Z rotation that is kept as a value
 * plus a unit code. The extra setters setCenterPoint, setPasterUrl and setDegree write the same
 * fields as setPosition, setSourceUri and setRotationZ, so input under either name lands in one
 * place.
 */
package com.taobao.tixel.dom.nle.impl;

import android.graphics.Point;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.UnitType;
import com.taobao.tixel.dom.v1.PasterTrack;
import com.taobao.tixel.dom.value.UnitFloat;

@JSONType(typeName = DefaultPasterTrack.TYPE_NAME, serialzeFeatures = SerializerFeature.WriteClassName)
public class DefaultPasterTrack
    extends AbstractTrack
    implements PasterTrack
{
    final static String TYPE_NAME = "paster";

    private Point centerPoint;

    private float scale;

    private String pasterUrl;

    /**
     * The rotation about the Z axis of the paster
     */
    private final UnitFloat rotationZ = new UnitFloat();

    @Override
    public void setRotationZ(float value, @UnitType int unit) {
        // Writes into the shared UnitFloat instead of replacing it.
        rotationZ.value = value;
        rotationZ.type = unit;
    }

    public void setRotationZ(@Nullable UnitFloat value) {
        rotationZ.set(value);
    }

    @Nullable
    @Override
    public Point getPosition() {
        return centerPoint;
    }

    /**
     * Returns the live object, not a copy, so changing it changes the track's rotation.
     */
    public UnitFloat getRotationZ() {
        return rotationZ;
    }

    /**
     * Excluded from serialization because the value already goes out inside the rotationZ object.
     */
    @JSONField(serialize = false)
    @Override
    public float getRotationZValue() {
        return rotationZ.value;
    }

    @Override
    public float getScale() {
        return scale;
    }

    @Override
    public String getSourceUri() {
        return pasterUrl;
    }

    public void setCenterPoint(Point centerPoint) {
        setPosition(centerPoint);
    }

    public void setDegree(float degree) {
        // Passes unit code 3 along with the degree value to setRotationZ.
        setRotationZ(degree, 3);
    }

    public void setPasterUrl(String pasterUrl) {
        setSourceUri(pasterUrl);
    }

    @Override
    public void setPosition(Point centerPoint) {
        // The Point is kept by reference, so later changes the caller makes to it move the paster.
        this.centerPoint = centerPoint;
    }

    @Override
    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public void setSourceUri(String pasterUrl) {
        this.pasterUrl = pasterUrl;
    }
}
