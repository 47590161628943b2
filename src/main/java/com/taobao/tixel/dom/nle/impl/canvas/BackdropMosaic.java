package com.taobao.tixel.dom.nle.impl.canvas;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;

/**
 * A paint that fills with the mosaic of what lies behind the shape.
 */
@JSONType(
        serialzeFeatures = SerializerFeature.WriteClassName,
        typeName = BackdropMosaic.TYPE_NAME
)
public class BackdropMosaic extends AbstractPaint2D {
    static final String TYPE_NAME = "backdropMosaic";
}
