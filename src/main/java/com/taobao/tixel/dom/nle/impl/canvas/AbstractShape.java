/*
 * Adds fill paint, stroke paint and stroke width to AbstractDrawing2D for the rectangle, circle,
 * text, line and path shapes that fastjson picks by the "type" key. Values reach the three fields
 * in three ways: the numeric property setters, the JSON-annotated setters, and the copy
 * constructor. Ids this class does not handle go on to the superclass. Getters return the stored
 * paints under the JSON names "fillPaint" and "strokePaint", so what is read from JSON is also
 * written back under the same keys.
 */
package com.taobao.tixel.dom.nle.impl.canvas;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.taobao.tixel.dom.impl.graphics.AbstractDrawing2D;
import com.taobao.tixel.dom.impl.graphics.KindOfDrawing2D;
import com.taobao.tixel.dom.impl.shape.DefaultCircle2D;
import com.taobao.tixel.dom.impl.shape.DefaultLine2D;
import com.taobao.tixel.dom.impl.shape.DefaultPathShape2D;
import com.taobao.tixel.dom.impl.shape.DefaultRectangle2D;
import com.taobao.tixel.dom.impl.shape.DefaultText2D;
import com.taobao.tixel.dom.v1.canvas.Paint2D;

@JSONType(
        seeAlso = {
                DefaultRectangle2D.class,
                DefaultCircle2D.class,
                DefaultText2D.class,
                DefaultLine2D.class,
                DefaultPathShape2D.class,
        },
        typeKey = "type"
)
public abstract class AbstractShape extends AbstractDrawing2D {
    // Both paints may be null, through the setters or through setObjectProperty.
    private AbstractPaint2D fillPaint;
    private AbstractPaint2D strokePaint;

    private float strokeWidth;

    protected AbstractShape(@KindOfDrawing2D int kind) {
        super(kind);
    }


    @JSONField(name = "fillPaint")
    public Paint2D getFillPaint() {
        return getAbstractFillPaint();
    }

    @JSONField(name = "strokePaint")
    public Paint2D getStrokePaint() {
        return getAbstractStrokePaint();
    }

    // Handles only id 4 (stroke width) and returns true; any other id goes to AbstractDrawing2D,
    // and its result is returned unchanged.
    @Override
    public boolean setFloatProperty(int propertyId, float value) {
        switch (propertyId) {
            // stroke width
            case 4:
                this.strokeWidth = value;
                return true;
            default:
                return super.setFloatProperty(propertyId, value);
        }
    }

    // Id 2 sets the fill and id 1 sets the stroke. A null value clears the paint, and a value that
    // is not an AbstractPaint2D throws ClassCastException before anything is stored.
    @Override
    public boolean setObjectProperty(int propertyId, @Nullable Object value) {
        switch (propertyId) {
            // fill paint
            case 2:
                this.fillPaint = (AbstractPaint2D) value;
                return true;
            // stroke paint
            case 1:
                this.strokePaint = (AbstractPaint2D) value;
                return true;
            default:
                return super.setObjectProperty(propertyId, value);
        }
    }

    // Copies the paint references, not the paints, so the copy and the source share the same paint
    // objects.
    protected AbstractShape(AbstractShape copy) {
        super(copy);
        this.fillPaint = copy.fillPaint;
        this.strokePaint = copy.strokePaint;
        this.strokeWidth = copy.strokeWidth;
    }


    // Returns the concrete paint type under the same JSON name that getFillPaint uses;
    // getFillPaint just delegates here.
    @JSONField(name = "fillPaint")
    public AbstractPaint2D getAbstractFillPaint() {
        return fillPaint;
    }

    @JSONField(name = "strokePaint")
    public AbstractPaint2D getAbstractStrokePaint() {
        return strokePaint;
    }

    @JSONField(name = "strokeWidth")
    public float getStrokeWidth() {
        return strokeWidth;
    }


    // Takes AbstractPaint2D rather than Paint2D, so the JSON side can only assign the concrete
    // paint types.
    @JSONField(name = "fillPaint")
    public void setFillPaint(@Nullable AbstractPaint2D fillPaint) {
        this.fillPaint = fillPaint;
    }

    @JSONField(name = "strokePaint")
    public void setStrokePaint(@Nullable AbstractPaint2D strokePaint) {
        this.strokePaint = strokePaint;
    }

    @JSONField(name = "strokeWidth")
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
