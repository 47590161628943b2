/*
 * Circle drawing element that wraps a DefaultCircle2D and writes the type name "circle" into JSON,
 * which DrawingElement's type key uses to pick this class when parsing.
 */
package com.taobao.tixel.content.drawing;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.impl.shape.DefaultCircle2D;

@JSONType(
    serialzeFeatures = SerializerFeature.WriteClassName,
    typeName = CircleElement.TYPE
)
public class CircleElement extends ShapeElement<DefaultCircle2D> {
    static final String TYPE = "circle";

    public CircleElement() {
        super(new DefaultCircle2D());
    }

    public CircleElement(DefaultCircle2D target) {
        super(target);
    }

    /**
     * The visitor learns the element kind only from which method is called, since no argument is
     * passed.
     */
    @Override
    public void acceptElementVisitor(ElementVisitor visitor) {
        visitor.visitCircleElement();
    }
}
