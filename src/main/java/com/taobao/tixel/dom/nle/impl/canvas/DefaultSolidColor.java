/*
 * A paint made of one int color that cannot change. It is written with its class name and the type
 * name "solidColor", so the AbstractPaint2D type key can turn it back into this class.
 */
package com.taobao.tixel.dom.nle.impl.canvas;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.graphics.SolidColor;

@JSONType(
        serialzeFeatures = SerializerFeature.WriteClassName,
        typeName = DefaultSolidColor.TYPE_NAME
)
public class DefaultSolidColor extends AbstractPaint2D implements SolidColor {
    static final String TYPE_NAME = "solidColor";

    private final int color;

    /**
     * fastjson must build the object through this constructor, from the "color" field, because the
     * field is final and has no setter.
     */
    @JSONCreator
    public DefaultSolidColor(
            @JSONField(name = "color") int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }
}
