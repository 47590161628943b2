/*
 * Shared base for shapes with fill and stroke. Both arrive as color variables: the current color
 * is written to the target as a solid-color paint, and the variable is kept so the variable
 * visitor can report it. The getters turn the target's paints back into hex strings.
 */
package com.taobao.tixel.content.drawing;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONType;
import com.taobao.tixel.dom.impl.DocumentSupport;
import com.taobao.tixel.dom.nle.impl.canvas.AbstractShape;
import com.taobao.tixel.dom.nle.impl.canvas.DefaultSolidColor;
import com.taobao.tixel.dom.variable.ColorVariable;
import com.taobao.tixel.dom.variable.Variable;

import java.util.Locale;

@JSONType(
    typeKey = DrawingElement.TYPE_KEY
)
public abstract class ShapeElement<T extends AbstractShape> extends DrawingElement<T> {
    /**
     * Each holds what Variable.getNamed returned; acceptVariableVisitor reports one color variable
     * for each field that is non-null.
     */
    private ColorVariable fillColorVariable;
    private ColorVariable strokeColorVariable;

    protected ShapeElement(@NonNull T target) {
        super(target);
    }

    @Override
    public void acceptVariableVisitor(VariableVisitor visitor) {
        if (null != fillColorVariable) {
            visitor.visitColorVariable();
        }
        if (null != strokeColorVariable) {
            visitor.visitColorVariable();
        }
    }

    public String getFill() {
        int color = DocumentSupport.getSolidColor(target.getFillPaint());
        // Formats the int as eight lowercase hex digits; for example, 0xFF00FF00 gives "#ff00ff00"
        // and 255 gives "#000000ff".
        return String.format(Locale.ROOT, "#%08x", color);
    }

    public float getStrokeWidth() {
        return target.getStrokeWidth();
    }

    public String getStroke() {
        int color = DocumentSupport.getSolidColor(target.getStrokePaint());
        return String.format(Locale.ROOT, "#%08x", color);
    }

    public void setFill(ColorVariable fill) {
        // A null fill leaves the current paint unchanged, but null still goes to getNamed and
        // replaces any stored variable.
        if (null != fill) {
            int color = fill.getColor();
            // fill paint property id
            target.setObjectProperty(2, new DefaultSolidColor(color));
        }
        fillColorVariable = Variable.getNamed(fill);
    }

    public void setStrokeWidth(float width) {
        target.setFloatProperty(4, width);
    }

    public void setStroke(ColorVariable stroke) {
        // Same rule as the fill: only a non-null variable changes the paint, while the stored
        // variable is replaced in both cases.
        if (null != stroke) {
            int color = stroke.getColor();
            // stroke paint property id
            target.setObjectProperty(1, new DefaultSolidColor(color));
        }
        strokeColorVariable = Variable.getNamed(stroke);
    }
}
