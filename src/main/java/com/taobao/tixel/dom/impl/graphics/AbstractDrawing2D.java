/*
 * Holds the shared state of every 2D drawing element: position with a unit per axis, anchor point,
 * size, rotation, scale, alpha, an optional mask and keyframe animations. Values arrive through
 * the bean setters, which fastjson uses for the JSON form, or through the numeric property-id
 * setters. Those setters handle the ids listed here and pass any other id to the parent element
 * class. The kind code fixed at construction lets visitors pick the concrete subclass without
 * instanceof checks. Because get() returns this, any drawing can serve directly as a mask
 * reference.
 */
package com.taobao.tixel.dom.impl.graphics;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.content.drawing.Animation;
import com.taobao.tixel.dom.Reference;
import com.taobao.tixel.dom.graphics.Drawing2D;
import com.taobao.tixel.dom.impl.AbstractElement;
import com.taobao.tixel.dom.nle.impl.canvas.AbstractShape;
import com.taobao.tixel.dom.value.UnitFloat;

/**
 * The type discriminator is written under the key named by TYPE_KEY, and fastjson considers the
 * listed subclasses when reading a polymorphic drawing.
 */
@JSONType(typeKey = AbstractDrawing2D.TYPE_KEY, seeAlso = {AbstractShape.class, DefaultDrawingGroup2D.class}, serialzeFeatures = SerializerFeature.WriteClassName)
public abstract class AbstractDrawing2D extends AbstractElement implements Drawing2D, Reference<AbstractDrawing2D> {

    public static final String TYPE_KEY = "type";

    // Kind code that DrawingVisitor dispatches on; it is fixed by the subclass constructor and
    // left out of JSON.
    @JSONField(serialize = false)
    @KindOfDrawing2D
    public final int kind;

    private float x;
    // Unit codes for x and y change only through setUnitFloatProperty; the plain float setters
    // keep whatever unit was there before.
    private int xUnit;
    private float y;
    private int yUnit;
    private float anchorPointX = 0;
    private float anchorPointY = 0;
    private float width;
    private float height;
    private float rotation = 0;
    private float scale;
    private float alpha = 1;
    // Kept as a Reference, so either another drawing, which is its own reference, or any other
    // Reference implementation can act as the mask.
    private Reference<? extends AbstractDrawing2D> mask;
    private Animation[] animation;

    protected AbstractDrawing2D(@KindOfDrawing2D int kind) {
        this.kind = kind;
    }

    // Copies kind, position with units, anchor, size, rotation, scale and alpha; the animation
    // array is shared with the source rather than cloned, so changes to its elements show in both
    // objects.
    protected AbstractDrawing2D(AbstractDrawing2D that) {
        this.kind = that.kind;

        this.x = that.x;
        this.xUnit = that.xUnit;
        this.y = that.y;
        this.yUnit = that.yUnit;

        this.anchorPointX = that.anchorPointX;
        this.anchorPointY = that.anchorPointY;

        this.width = that.width;
        this.height = that.height;

        this.rotation = that.rotation;
        this.scale = that.scale;
        this.alpha = that.alpha;
        this.animation = that.animation;
    }

    // Ignores its argument; the kind stays whatever the constructor set.
    public final void setType(String type) {
    }

    public float getAnchorPointX() {
        return anchorPointX;
    }

    public float getAnchorPointY() {
        return anchorPointY;
    }

    public final float getAlpha() {
        return alpha;
    }

    @Nullable
    @JSONField(name = "animation")
    public Animation[] getAnimation() {
        return animation;
    }

    public final float getHeight() {
        return height;
    }

    public Reference<? extends AbstractDrawing2D> getMask() {
        return mask;
    }

    public final float getRotation() {
        return rotation;
    }

    public final float getScale() {
        return scale;
    }

    public final float getWidth() {
        return width;
    }

    public final float getX() {
        return x;
    }

    public final float getY() {
        return y;
    }

    @JSONField(name = "alpha")
    public final void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    @JSONField(name = "animation")
    public void setAnimation(@Nullable Animation[] animations) {
        this.animation = animations;
    }

    @JSONField(name = "height")
    public void setHeight(float height) {
        this.height = height;
    }

    @JSONField(name = "mask")
    public void setMask(AbstractDrawing2D mask) {
        this.mask = mask;
    }

    @JSONField(name = "rotation")
    public final void setRotation(float rotation) {
        this.rotation = rotation;
    }

    @JSONField(name = "scale")
    public final void setScale(float scale) {
        this.scale = scale;
    }

    @JSONField(name = "width")
    public void setWidth(float width) {
        this.width = width;
    }

    @JSONField(name = "x")
    public final void setX(float x) {
        this.x = x;
    }

    @JSONField(name = "y")
    public final void setY(float y) {
        this.y = y;
    }


    @Override
    public boolean getProperty(int propertyId, UnitFloat result) {
        switch (propertyId) {
            case 6: // position x
                result.value = x;
                result.type = xUnit;
                break;
            case 7: // position y
                result.value = y;
                result.type = yUnit;
                break;
            default:
                return super.getProperty(propertyId, result);
        }
        return true;
    }

    @Override
    public boolean setFloatProperty(int propertyId, float value) {
        switch (propertyId) {
            case 21: // alpha
                this.alpha = value;
                break;
            case 6: // position x
                this.x = value;
                break;
            case 7: // position y
                this.y = value;
                break;
            case 35: // anchor x
                this.anchorPointX = value;
                break;
            case 36: // anchor y
                this.anchorPointY = value;
                break;
            case 8: // width
                this.width = value;
                break;
            case 9: // height
                this.height = value;
                break;
            default:
                return super.setFloatProperty(propertyId, value);
        }
        return true;
    }

    @Override
    public boolean setObjectProperty(int propertyId, Object value) {
        switch (propertyId) {
            case 19: // mask
                // Unchecked cast: a value that is not a Reference throws ClassCastException here,
                // while a Reference to the wrong element type only fails once its get() result is
                // used as a drawing.
                this.mask = (Reference<? extends AbstractDrawing2D>) value;
                break;
            default:
                return super.setObjectProperty(propertyId, value);
        }
        return true;
    }

    @Override
    public boolean setUnitFloatProperty(int propertyId, float value, int unit) {
        switch (propertyId) {
            case 6: // position x
                this.x = value;
                this.xUnit = unit;
                break;
            case 7: // position y
                this.y = value;
                this.yUnit = unit;
                break;
            default:
                return super.setUnitFloatProperty(propertyId, value, unit);
        }
        return true;
    }

    // Left out of JSON; it returns this object itself.
    @JSONField(serialize = false)
    @Override
    public AbstractDrawing2D get() {
        return this;
    }
}
