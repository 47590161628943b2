/*
 * Holds the state of one text shape and takes it in three ways: fastjson through the annotated
 * getters and setters under the type name "text", the setFloatProperty, setIntegerProperty and
 * setObjectProperty calls keyed by PropertyId, and the copy constructor. Property ids this class
 * does not handle fall through to AbstractShape, so the text fields sit on top of the shape's own.
 * A new instance is built with KindOfDrawing2D.KIND_TEXT.
 */
package com.taobao.tixel.dom.impl.shape;

import android.graphics.Paint;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.PropertyId;
import com.taobao.tixel.dom.impl.graphics.KindOfDrawing2D;
import com.taobao.tixel.dom.nle.impl.canvas.AbstractShape;

/**
 * A line of text, drawn in the first font family that resolves, at fontSize, aligned to its
 * anchor by textAlign. fontWeight is the CSS weight (400 normal, 700 bold).
 */
@JSONType(typeName = DefaultText2D.TYPE_NAME, serialzeFeatures = SerializerFeature.WriteClassName)
public class DefaultText2D extends AbstractShape {
    /**
     * Written as the class tag because of WriteClassName, so JSON saved earlier carries this exact
     * value.
     */
    static final String TYPE_NAME = "text";

    private String textContent;
    private float fontSize;
    private String[] fontFamily;
    private int fontWeight = 400;
    private Paint.Align textAlign = Paint.Align.LEFT;
    private boolean editable;

    public DefaultText2D() {
        super(KindOfDrawing2D.KIND_TEXT);
    }

    public DefaultText2D(DefaultText2D that) {
        super(that);
        this.textContent = that.textContent;
        this.fontSize = that.fontSize;
        // The fontFamily array is shared rather than copied, so changing an element through either
        // shape shows in both; the other fields are primitives, Strings or an enum.
        this.fontFamily = that.fontFamily;
        this.fontWeight = that.fontWeight;
        this.textAlign = that.textAlign;
        this.editable = that.editable;
    }

    @JSONField(name = "textContent")
    public String getTextContent() {
        return textContent;
    }

    @JSONField(name = "textContent")
    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    @JSONField(name = "fontSize")
    public float getFontSize() {
        return fontSize;
    }

    @JSONField(name = "fontSize")
    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    @JSONField(name = "fontFamily")
    public String[] getFontFamily() {
        // Returns the stored array itself, so a caller's edits to its elements change this shape.
        return fontFamily;
    }

    @JSONField(name = "fontFamily")
    public void setFontFamily(String[] fontFamily) {
        this.fontFamily = fontFamily;
    }

    @JSONField(name = "fontWeight")
    public int getFontWeight() {
        return fontWeight;
    }

    @JSONField(name = "fontWeight")
    public void setFontWeight(int fontWeight) {
        this.fontWeight = fontWeight;
    }

    @JSONField(name = "textAlign")
    public Paint.Align getTextAlign() {
        return textAlign;
    }

    @JSONField(name = "textAlign")
    public void setTextAlign(Paint.Align textAlign) {
        this.textAlign = textAlign;
    }

    @JSONField(name = "editable")
    public boolean isEditable() {
        return editable;
    }

    @JSONField(name = "editable")
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public boolean setFloatProperty(int propertyId, float value) {
        // Returning true tells the caller the id was handled here; any other float id goes to the
        // shape.
        if (PropertyId.fontSize == propertyId) {
            this.fontSize = value;
            return true;
        }
        return super.setFloatProperty(propertyId, value);
    }

    @Override
    public boolean setIntegerProperty(int propertyId, int value) {
        if (PropertyId.fontWeight == propertyId) {
            this.fontWeight = value;
            return true;
        }
        return super.setIntegerProperty(propertyId, value);
    }

    @Override
    public boolean setObjectProperty(int propertyId, Object value) {
        // Each value is cast to its field's type, so a value of the wrong type throws
        // ClassCastException, while null passes the cast and clears the field; for example,
        // textAlign with Paint.Align.CENTER is stored as is.
        switch (propertyId) {
            case PropertyId.textContent:
                this.textContent = (String) value;
                return true;
            case PropertyId.textAlign:
                this.textAlign = (Paint.Align) value;
                return true;
            case PropertyId.fontFamily:
                this.fontFamily = (String[]) value;
                return true;
            default:
                return super.setObjectProperty(propertyId, value);
        }
    }
}
