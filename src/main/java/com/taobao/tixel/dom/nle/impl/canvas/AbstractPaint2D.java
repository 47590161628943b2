/*
 * Base class for 2D paints that fastjson can read back by subtype: the "type" key in the JSON
 * picks DefaultSolidColor or BackdropMosaic.
 */
package com.taobao.tixel.dom.nle.impl.canvas;

import com.alibaba.fastjson.annotation.JSONType;
import com.taobao.tixel.dom.v1.canvas.Paint2D;

import java.io.Serializable;

@JSONType(
        seeAlso = {
                DefaultSolidColor.class,
                BackdropMosaic.class,
        },
        typeKey = AbstractPaint2D.TYPE_KEY
)
public abstract class AbstractPaint2D implements Paint2D, Serializable {
    static final String TYPE_KEY = "type";

    // Accepts the "type" value and discards it, because the subclass itself already fixes the
    // type.
    public final void setType(String name) {
        // do nothing
    }
}
