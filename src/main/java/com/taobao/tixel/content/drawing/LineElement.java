/*
 * Line element that wraps DefaultLine2D and is serialized with the type name "line". Besides the
 * base position and size, it exposes the line's end point as toX and toY.
 */
package com.taobao.tixel.content.drawing;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.impl.shape.DefaultLine2D;

@JSONType(
    serialzeFeatures = SerializerFeature.WriteClassName,
    typeName = LineElement.TYPE
)
public class LineElement extends ShapeElement<DefaultLine2D> {
    static final String TYPE = "line";

    public LineElement() {
        this(new DefaultLine2D());
    }

    public LineElement(DefaultLine2D target) {
        super(target);
    }

    @Override
    public void acceptElementVisitor(ElementVisitor visitor) {
        visitor.visitLineElement();
    }

    public float getToX() {
        return target.getToX();
    }

    public float getToY() {
        return target.getToY();
    }

    /**
     * The end point is written as property ids 17 and 18, while the getters read it back through
     * the target's own accessors.
     */
    public void setToX(float x) {
        target.setFloatProperty(17, x);
    }

    public void setToY(float y) {
        target.setFloatProperty(18, y);
    }
}
