/*
 * Adds an end point to the base shape, and each end coordinate has its own unit code. The named
 * setters and setFloatProperty change only the value and keep the unit; only setUnitFloatProperty
 * sets both. getProperty reports both, and any id other than toX and toY goes to AbstractShape.
 */
package com.taobao.tixel.dom.impl.shape;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.PropertyId;
import com.taobao.tixel.dom.impl.graphics.KindOfDrawing2D;
import com.taobao.tixel.dom.nle.impl.canvas.AbstractShape;
import com.taobao.tixel.dom.value.UnitFloat;

/**
 * A line from the drawing's position (x, y) to (toX, toY). Like x and y, each end coordinate keeps
 * a unit that only setUnitFloatProperty changes.
 */
@JSONType(typeName = DefaultLine2D.TYPE_NAME, serialzeFeatures = SerializerFeature.WriteClassName)
public class DefaultLine2D extends AbstractShape {
    static final String TYPE_NAME = "line";

    private float toX;
    /**
     * Has no accessor of its own; it is read by getProperty and set only by setUnitFloatProperty
     * and the copy constructor. The same holds for toYUnit.
     */
    private int toXUnit;
    private float toY;
    private int toYUnit;

    public DefaultLine2D() {
        super(KindOfDrawing2D.KIND_LINE);
    }

    public DefaultLine2D(DefaultLine2D that) {
        super(that);
        this.toX = that.toX;
        this.toXUnit = that.toXUnit;
        this.toY = that.toY;
        this.toYUnit = that.toYUnit;
    }

    @JSONField(name = "toX")
    public float getToX() {
        return toX;
    }

    @JSONField(name = "toY")
    public float getToY() {
        return toY;
    }

    @JSONField(name = "toX")
    public void setToX(float toX) {
        this.toX = toX;
    }

    @JSONField(name = "toY")
    public void setToY(float toY) {
        this.toY = toY;
    }

    /**
     * Returns the value together with its stored unit. For example, after
     * setUnitFloatProperty(toX, 0.5, u) and then setFloatProperty(toX, 0.8), result holds 0.8 with
     * unit u.
     */
    @Override
    public boolean getProperty(int propertyId, UnitFloat result) {
        switch (propertyId) {
            case PropertyId.toX:
                result.value = toX;
                result.type = toXUnit;
                return true;
            case PropertyId.toY:
                result.value = toY;
                result.type = toYUnit;
                return true;
            default:
                return super.getProperty(propertyId, result);
        }
    }

    /**
     * Changes only the value; the unit set earlier stays, as in the getProperty example.
     */
    @Override
    public boolean setFloatProperty(int propertyId, float value) {
        switch (propertyId) {
            case PropertyId.toX:
                this.toX = value;
                return true;
            case PropertyId.toY:
                this.toY = value;
                return true;
            default:
                return super.setFloatProperty(propertyId, value);
        }
    }

    /**
     * Sets value and unit together for toX or toY; any other id, including the start point, is
     * left to AbstractShape.
     */
    @Override
    public boolean setUnitFloatProperty(int propertyId, float value, int unit) {
        switch (propertyId) {
            case PropertyId.toX:
                this.toX = value;
                this.toXUnit = unit;
                return true;
            case PropertyId.toY:
                this.toY = value;
                this.toYUnit = unit;
                return true;
            default:
                return super.setUnitFloatProperty(propertyId, value, unit);
        }
    }
}
