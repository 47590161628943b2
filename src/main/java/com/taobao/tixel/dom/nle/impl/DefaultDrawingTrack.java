/*
 * A drawing track whose child nodes are 2D drawings placed inside a view box of x, y, width and
 * height. In JSON the children appear as a "tracks" array and the box as a four-element "viewBox"
 * array. The same box values can also be written by property ids 11 to 14.
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.PropertyId;
import com.taobao.tixel.dom.impl.DefaultNode;
import com.taobao.tixel.dom.impl.graphics.AbstractDrawing2D;
import com.taobao.tixel.dom.impl.nle.AbstractVisualTrack;
import com.taobao.tixel.dom.v1.DrawingTrack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * DisableCircularReferenceDetect makes fastjson write a repeated object in full each time instead
 * of as a reference to its earlier occurrence.
 */
@JSONType(typeName = DefaultDrawingTrack.TYPE_NAME, serialzeFeatures = {
    SerializerFeature.WriteClassName,
    SerializerFeature.DisableCircularReferenceDetect,
})
public class DefaultDrawingTrack
    extends AbstractVisualTrack
    implements DrawingTrack
{
    final static String TYPE_NAME = "drawing";

    /**
     * minX
     */
    private float viewBoxX;
    /**
     * minY
     */
    private float viewBoxY;
    /**
     * width
     */
    private float viewBoxWidth;
    /**
     * height
     */
    private float viewBoxHeight;

    @JSONField(name = "tracks")
    public List<AbstractDrawing2D> getTracks() {
        // Builds a new list on each call, so changes to it do not add or remove children. Any
        // child that is not an AbstractDrawing2D makes the cast throw ClassCastException.
        ArrayList<AbstractDrawing2D> drawings = new ArrayList<>();
        Iterator<DefaultNode> iterator = iterator();
        while (iterator.hasNext()) {
            drawings.add((AbstractDrawing2D) (Node) iterator.next());
        }
        return drawings;
    }

    @Override
    public boolean setFloatProperty(@PropertyId int propertyId, float value) {
        // Ids 11, 12, 13 and 14 set the view box x, y, width and height in that order. Other ids
        // go to AbstractVisualTrack.
        switch (propertyId) {
            case 11:
                this.viewBoxX = value;
                break;
            case 12:
                this.viewBoxY = value;
                break;
            case 13:
                this.viewBoxWidth = value;
                break;
            case 14:
                this.viewBoxHeight = value;
                break;
            default:
                return super.setFloatProperty(propertyId, value);
        }
        return true;
    }

    @JSONField(name = "tracks")
    public void setTracks(AbstractDrawing2D[] drawings) {
        // Appends after any existing children without clearing them first, so calling this twice
        // with the same two drawings leaves four children. A null array adds nothing.
        if (null != drawings) {
            for (AbstractDrawing2D drawing : drawings) {
                this.appendChild(drawing);
            }
        }
    }

    @JSONField(name = "viewBox")
    public void setViewBox(float[] viewBox) {
        // Only a four-element array in the order x, y, width, height is accepted. Any other
        // length, or null, is ignored and the current box is kept.
        if (null == viewBox || viewBox.length != 4) {
            return;
        }

        this.viewBoxX = viewBox[0];
        this.viewBoxY = viewBox[1];
        this.viewBoxWidth = viewBox[2];
        this.viewBoxHeight = viewBox[3];
    }

    @JSONField(name = "viewBox")
    public float[] getViewBox() {
        // Returns a new array each time in the same order setViewBox reads, so writing into it
        // does not change the track.
        float[] viewBox = new float[4];
        viewBox[0] = this.viewBoxX;
        viewBox[1] = this.viewBoxY;
        viewBox[2] = this.viewBoxWidth;
        viewBox[3] = this.viewBoxHeight;
        return viewBox;
    }

    @JSONField(deserialize = false)
    @Override
    public float getViewBoxHeight() {
        return viewBoxHeight;
    }

    @JSONField(deserialize = false)
    @Override
    public float getViewBoxWidth() {
        return viewBoxWidth;
    }

    @Override
    public float getViewBoxX() {
        return viewBoxX;
    }

    @JSONField(deserialize = false)
    @Override
    public float getViewBoxY() {
        return viewBoxY;
    }
}
