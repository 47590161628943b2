/*
 * Defines a rectangle shape that fastjson writes with a type tag ("rect"). Beyond the base shape
 * state, it keeps only the corner radius.
 */
package com.taobao.tixel.dom.impl.shape;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.impl.graphics.KindOfDrawing2D;
import com.taobao.tixel.dom.nle.impl.canvas.AbstractShape;

/**
 * A rectangle of the drawing's width and height, placed by its anchor point; corners are rounded
 * when cornerRadius is not 0.
 */
@JSONType(typeName = DefaultRectangle2D.TYPE_NAME, serialzeFeatures = SerializerFeature.WriteClassName)
public class DefaultRectangle2D extends AbstractShape {
    static final String TYPE_NAME = "rect";

    /**
     * Defaults to 0 and is stored as given, with no range check.
     */
    private float cornerRadius;

    public DefaultRectangle2D() {
        super(KindOfDrawing2D.KIND_RECTANGLE);
    }

    /**
     * Copies the base shape state, then the corner radius, from another rectangle.
     */
    public DefaultRectangle2D(DefaultRectangle2D that) {
        super(that);
        this.cornerRadius = that.cornerRadius;
    }

    @JSONField(name = "cornerRadius")
    public float getCornerRadius() {
        return cornerRadius;
    }

    @JSONField(name = "cornerRadius")
    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }
}
