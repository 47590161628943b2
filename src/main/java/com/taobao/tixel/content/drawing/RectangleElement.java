/*
 * Rectangle element that wraps DefaultRectangle2D and is serialized with the type name "rect"; its
 * one extra property is the corner radius.
 */
package com.taobao.tixel.content.drawing;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.impl.shape.DefaultRectangle2D;

@JSONType(
    serialzeFeatures = SerializerFeature.WriteClassName,
    typeName = RectangleElement.TYPE
)
public class RectangleElement extends ShapeElement<DefaultRectangle2D> {
    static final String TYPE = "rect";

    public RectangleElement() {
        this(new DefaultRectangle2D());
    }

    public RectangleElement(DefaultRectangle2D target) {
        super(target);
    }

    @Override
    public void acceptElementVisitor(ElementVisitor visitor) {
        visitor.visitRectangleElement();
    }

    public float getCornerRadius() {
        return target.getCornerRadius();
    }

    /**
     * Unlike most setters, the radius goes through the target's own setter rather than a numeric
     * property id.
     */
    public void setCornerRadius(float radius) {
        target.setCornerRadius(radius);
    }
}
