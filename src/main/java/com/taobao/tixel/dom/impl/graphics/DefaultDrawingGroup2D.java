/*
 * Drawing that holds other drawings as child nodes and exposes them to JSON as a childNodes array,
 * tagged with the group type name.
 */
package com.taobao.tixel.dom.impl.graphics;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.graphics.DrawingGroup2D;

import java.util.ArrayList;

@JSONType(typeName = DefaultDrawingGroup2D.TYPE_NAME, serialzeFeatures = SerializerFeature.WriteClassName)
public class DefaultDrawingGroup2D extends AbstractDrawing2D implements DrawingGroup2D {
    static final String TYPE_NAME = "group";
    public DefaultDrawingGroup2D() {
        super(KindOfDrawing2D.KIND_GROUP);
    }

    /**
     * Copies only the state held by AbstractDrawing2D; no child nodes are added.
     */
    public DefaultDrawingGroup2D(DefaultDrawingGroup2D that) {
        super(that);
    }

    @JSONField(name = "childNodes")
    public AbstractDrawing2D[] getChildNodeArray() {
        ArrayList<AbstractDrawing2D> temp = new ArrayList<>();
        for (Node child : getChildNodes()) {
            temp.add((AbstractDrawing2D)child);
        }
        return temp.toArray(new AbstractDrawing2D[0]);
    }

    @JSONField(name = "childNodes")
    public void setChildNodeArray(AbstractDrawing2D[] children) {
        for (AbstractDrawing2D child : children) {
            appendChild(child);
        }
    }
}
