/*
 * Abstract base of the JSON-mapped drawing elements. Each one wraps a 2D drawing target and turns
 * bean-style getters and setters into reads and numeric property-id writes on that target. During
 * parsing, the "type" field selects the concrete subclass. Subclasses add their own properties and
 * implement both visitor hooks. A mask is kept twice: as an element here and as its target on the
 * drawing.
 */
package com.taobao.tixel.content.drawing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.taobao.tixel.dom.graphics.Drawing2D;
import com.taobao.tixel.dom.impl.AbstractElement;
import com.taobao.tixel.dom.impl.graphics.AbstractDrawing2D;

/**
 *
 * All Basic shape must inherit this class
 *
 */
@JSONType(
    typeKey = DrawingElement.TYPE_KEY,
    seeAlso = {
        LineElement.class,
        CircleElement.class,
        ContainerElement.class,
        RectangleElement.class,
        TextElement.class
    }
)
public abstract class DrawingElement<T extends AbstractDrawing2D> extends AbstractElement {
    static final String TYPE_KEY = "type";

    // The wrapped drawing; subclasses read and write it directly for their own properties.
    protected final T target;

    private DrawingElement<?> mask;

    protected DrawingElement(@NonNull T target) {
        this.target = target;
    }

    @JSONField(name = "anchorPoint")
    @Nullable
    public float[] getAnchorPoint() {
        float x = target.getAnchorPointX();
        float y = target.getAnchorPointY();
        // An anchor at (0, 0) is reported as null so it is left out of the JSON; for example,
        // (0.5, 0) gives [0.5, 0].
        return (0 == x && 0 == y) ? null : new float[] {x, y};
    }

    @JSONField(name = "anchorPoint")
    public void setAnchorPoint(@Nullable float[] point) {
        // A null point resets both coordinates to 0; a non-null array needs at least two entries,
        // or indexing throws.
        float x = (null != point) ? point[0] : 0;
        float y = (null != point) ? point[1] : 0;
        // anchor point x / y property ids
        target.setFloatProperty(35, x);
        target.setFloatProperty(36, y);
    }

    public float getAlpha() {
        return target.getAlpha();
    }

    public float getHeight() {
        return target.getHeight();
    }

    public DrawingElement<? extends Drawing2D> getMask() {
        return mask;
    }

    public float getWidth() {
        return target.getWidth();
    }

    public float getX() {
        return target.getX();
    }

    public float getY() {
        return target.getY();
    }

    // The element is kept for getMask while the property write links only its target, so the two
    // stay in step only when the mask is set through here; a null mask throws on mask.target.
    public final void setMask(@NonNull DrawingElement mask) {
        this.mask = mask;
        this.target.setObjectProperty(19, mask.target);
    }

    public abstract void acceptElementVisitor(ElementVisitor visitor);

    public abstract void acceptVariableVisitor(VariableVisitor visitor);

    public void setAlpha(float alpha) {
        // Setters write numeric property ids on the target, while the matching getters read
        // through the target's own accessors.
        target.setFloatProperty(21, alpha);
    }

    /**
     * animation
     */
    @JSONField(name = "animation")
    public void setAnimation(Animation[] animations) {
        target.setAnimation(animations);
    }

    public void setHeight(float height) {
        target.setFloatProperty(9, height);
    }


    /**
     * unused
     */
    public final void setType(String type) {
    }

    // Unit-based values pass straight to the target, and its boolean answer is returned unchanged.
    @Override
    public boolean setUnitFloatProperty(int field, float unit, int family) {
        return target.setUnitFloatProperty(field, unit, family);
    }

    public void setWidth(float width) {
        target.setFloatProperty(8, width);
    }

    public void setX(float x) {
        target.setFloatProperty(6, x);
    }

    public void setY(float y) {
        target.setFloatProperty(7, y);
    }

}
