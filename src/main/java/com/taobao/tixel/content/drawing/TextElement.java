/*
 * Text element that wraps DefaultText2D and is serialized with the type name "text". It maps JSON
 * strings for alignment and font weight onto target properties and forwards font family and
 * editability. It also tracks a text content variable alongside the inherited color variables.
 */
package com.taobao.tixel.content.drawing;

import android.graphics.Paint;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.impl.shape.DefaultText2D;
import com.taobao.tixel.dom.variable.ObjectVariable;
import com.taobao.tixel.dom.variable.Variable;

import java.util.Locale;
import java.util.Objects;

@JSONType(
    serialzeFeatures = SerializerFeature.WriteClassName,
    typeName = TextElement.TYPE
)
public class TextElement extends ShapeElement<DefaultText2D> {
    static final String TYPE = "text";
    private ObjectVariable textContentVariable;

    public TextElement() {
        this(new DefaultText2D());
    }

    public TextElement(DefaultText2D target) {
        super(target);
    }

    @Override
    public void acceptElementVisitor(ElementVisitor visitor) {
        visitor.visitTextElement();
    }

    public String getAlign() {
        // The enum name is lowercased, so Paint.Align.CENTER comes out as "center", the same form
        // setAlign accepts.
        return target.getTextAlign().toString().toLowerCase(Locale.ROOT);
    }

    public void setAlign(String align) {
        // Matching ignores case; an unknown name makes valueOf throw IllegalArgumentException, and
        // a null align throws NullPointerException.
        Paint.Align textAlign = Paint.Align.valueOf(align.toUpperCase(Locale.ROOT));
        target.setObjectProperty(23, textAlign);
    }

    @Override
    public void acceptVariableVisitor(VariableVisitor visitor) {
        // Fill and stroke variables are reported first, then the text variable, so a visitor gets
        // at most three calls.
        super.acceptVariableVisitor(visitor);
        if (null != textContentVariable) {
            visitor.visitStringVariable();
        }
    }

    public String[] getFontFamily() {
        String[] families = target.getFontFamily();
        // An empty family list is reported as null, so it is left out of the JSON just like a
        // missing one.
        if (null == families || families.length == 0) {
            return null;
        }
        return families;
    }

    public float getFontSize() {
        return target.getFontSize();
    }

    public void setFontFamily(String[] fontFamily) {
        target.setFontFamily(fontFamily);
    }

    public int getFontWeight() {
        return target.getFontWeight();
    }

    public void setFontSize(float size) {
        target.setFloatProperty(24, size);
    }

    public void setFontWeight(String weight) {
        int w;
        // The keywords map to numbers, "normal" to 400 and "bold" to 700. Any other string must be
        // an integer such as "600", or parseInt throws NumberFormatException; a null weight throws
        // at the switch.
        switch (weight) {
        case "normal":
            w = 400;
            break;
        case "bold":
            w = 700;
            break;
        default:
            w = Integer.parseInt(weight);
            break;
        }

        target.setIntegerProperty(22, w);
    }

    public String getValue() {
        return target.getTextContent();
    }

    public void setValue(@Nullable ObjectVariable<String> textContentVariable) {
        // A non-null variable clears the target's content property, while null leaves the target
        // as it is; the stored variable comes from getNamed either way.
        if (null != textContentVariable) {
            Objects.requireNonNull(textContentVariable);
            // text content property id
            target.setObjectProperty(5, null);
        }
        this.textContentVariable = Variable.getNamed(textContentVariable);
    }


    /**
     * 是否可以修改text内容
     *
     * @param editable 是否可以编辑
     */
    public void setEditable(boolean editable) {
        target.setEditable(editable);
    }
}
