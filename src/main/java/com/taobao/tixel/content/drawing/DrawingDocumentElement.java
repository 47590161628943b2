/*
 * Root element of a drawing document. Like a container, it holds child elements, and it also
 * carries metadata such as duration, name, author and description, plus maps for animation
 * parameter types, names and defaults. Children are appended on JSON read and collected into a new
 * array on write. Visitors are dispatched to the document callback, not the container one.
 */
package com.taobao.tixel.content.drawing;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.taopai.business.template.animation.AnimationParameter;
import com.taobao.tixel.dom.impl.DefaultNode;
import com.taobao.tixel.dom.impl.graphics.DefaultDrawingGroup2D;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@Keep
public class DrawingDocumentElement extends DrawingElement<DefaultDrawingGroup2D> {

    public float duration;
    public String name;
    public String author;
    public String desc;

    /**
     * 动画参数的类型
     */
    public LinkedHashMap<String, AnimationParameter.Type> paramsTypes;
    /**
     * 动画参数名称
     */
    public LinkedHashMap<String, String> paramsName;

    /**
     * LinkedHashMap keeps entries in insertion order, so iteration follows the order they were
     * added.
     */
    public LinkedHashMap<String, String> defaultParams;


    public DrawingDocumentElement() {
        this(new DefaultDrawingGroup2D());
    }

    public DrawingElement[] getElements() {
        List<DrawingElement> result = new ArrayList<>();
        // Each call returns a new array; a child that is not a DrawingElement makes the cast
        // throw.
        for (DefaultNode child : getChildNodes()) {
            result.add((DrawingElement) child);
        }
        return result.toArray(new DrawingElement[0]);
    }

    @JSONField(name = "elements")
    public void setElements(DrawingElement[] elements) {
        // Appends to any existing children instead of replacing them; a null array throws
        // NullPointerException.
        for (DrawingElement element : elements) {
            appendChild(element);
        }
    }

    public DrawingDocumentElement(DefaultDrawingGroup2D target) {
        super(target);
    }

    @Override
    public void acceptElementVisitor(ElementVisitor visitor) {
        visitor.visitDocumentElement();
    }

    /**
     * No variables are reported for the document, and its children are not visited from here.
     */
    @Override
    public void acceptVariableVisitor(VariableVisitor visitor) {
        // nothing
    }
}
