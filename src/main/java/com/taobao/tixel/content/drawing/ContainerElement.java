/*
 * Group element that keeps other drawing elements as child nodes of its DefaultDrawingGroup2D
 * wrapper. On JSON read, the elements array is appended as children, and on write, the children
 * are collected back into an array.
 */
package com.taobao.tixel.content.drawing;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.impl.DefaultNode;
import com.taobao.tixel.dom.impl.graphics.DefaultDrawingGroup2D;

import java.util.ArrayList;
import java.util.List;

@JSONType(
    serialzeFeatures = SerializerFeature.WriteClassName,
    typeName = ContainerElement.TYPE
)
public class ContainerElement extends DrawingElement<DefaultDrawingGroup2D> {
    static final String TYPE = "container";

    public ContainerElement() {
        this(new DefaultDrawingGroup2D());
    }

    /**
     * Builds a new array from the current child nodes on each call; any child that is not a
     * DrawingElement makes the cast throw.
     */
    public DrawingElement[] getElements() {
        List<DrawingElement> result = new ArrayList<>();
        for (DefaultNode child : getChildNodes()) {
            result.add((DrawingElement) child);
        }
        return result.toArray(new DrawingElement[0]);
    }

    @JSONField(name = "elements")
    public void setElements(DrawingElement[] elements) {
        // Appends rather than replaces, so calling the setter twice keeps the earlier children; a
        // null array throws NullPointerException.
        for (DrawingElement element : elements) {
            appendChild(element);
        }
    }

    public ContainerElement(DefaultDrawingGroup2D target) {
        super(target);
    }

    @Override
    public void acceptElementVisitor(ElementVisitor visitor) {
        visitor.visitContainerElement();
    }

    /**
     * Containers report no variables of their own, and the children are not visited from here.
     */
    @Override
    public void acceptVariableVisitor(VariableVisitor visitor) {
        // nothing
    }
}
