/*
 * Defines a circle shape that fastjson writes with a type tag ("circle"), so it can be read back
 * as this class. The radius is its only state beyond the base shape.
 */
package com.taobao.tixel.dom.impl.shape;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.impl.graphics.KindOfDrawing2D;
import com.taobao.tixel.dom.nle.impl.canvas.AbstractShape;

/**
 * A circle of the given radius around the drawing's position.
 */
@JSONType(typeName = DefaultCircle2D.TYPE_NAME, serialzeFeatures = SerializerFeature.WriteClassName)
public class DefaultCircle2D extends AbstractShape {
    static final String TYPE_NAME = "circle";

    /**
     * Defaults to 0 and is stored as given, with no range check.
     */
    private float radius;

    public DefaultCircle2D() {
        super(KindOfDrawing2D.KIND_CIRCLE);
    }

    /**
     * Copies the base shape state, then the radius, from another circle.
     */
    public DefaultCircle2D(DefaultCircle2D that) {
        super(that);
        this.radius = that.radius;
    }

    @JSONField(name = "radius")
    public float getRadius() {
        return radius;
    }

    @JSONField(name = "radius")
    public void setRadius(float radius) {
        this.radius = radius;
    }
}
