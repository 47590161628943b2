/*
 * Stores the text, its color, size and typeface id, and the box edges for a text track; no layout
 * is done here. fastjson writes it under the type name "text". Each edge setter takes a value and
 * a UnitType together, so an edge never keeps the unit from an earlier call.
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.UnitType;
import com.taobao.tixel.dom.v1.TextTrack;

/**
 * Text in a box given by its four edges. The edge units are kept beside the values.
 */
@JSONType(typeName = DefaultTextTrack.TYPE_NAME, serialzeFeatures = SerializerFeature.WriteClassName)
public class DefaultTextTrack
    extends AbstractTrack
    implements TextTrack
{
    final static String TYPE_NAME = "text";

    private String text;
    /**
     * Packed ARGB in one int, as setTextColor takes it; it is 0 until set, which is fully
     * transparent black.
     */
    private int textColor;
    private float fontSize;
    private int typeface;

    private float left;
    private int leftUnit;
    private float top;
    private int topUnit;
    private float right;
    private int rightUnit;
    private float bottom;
    private int bottomUnit;

    @Override
    public int getTextColor() {
        return textColor;
    }

    @Override
    public void setTextColor(int argb) {
        this.textColor = argb;
    }

    @Override
    public float getFontSize() {
        return fontSize;
    }

    @Override
    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    @Override
    public int getTypeface() {
        return typeface;
    }

    @Override
    public void setTypeface(int typeface) {
        this.typeface = typeface;
    }

    @Override
    public void setLeft(float value, @UnitType int unit) {
        // Value and unit are written together, while getLeftValue returns only the value; for
        // example, after setLeft(10, unit), getLeftValue() gives 10.
        this.left = value;
        this.leftUnit = unit;
    }

    @Override
    public float getLeftValue() {
        return left;
    }

    @Override
    public void setTop(float value, @UnitType int unit) {
        this.top = value;
        this.topUnit = unit;
    }

    @Override
    public float getTopValue() {
        return top;
    }

    @Override
    public void setRight(float value, @UnitType int unit) {
        this.right = value;
        this.rightUnit = unit;
    }

    @Override
    public float getRightValue() {
        return right;
    }

    @Override
    public void setBottom(float value, @UnitType int unit) {
        this.bottom = value;
        this.bottomUnit = unit;
    }

    @Override
    public float getBottomValue() {
        return bottom;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }
}
