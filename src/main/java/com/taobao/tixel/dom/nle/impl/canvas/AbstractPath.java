/*
 * Base class for 2D paths that fastjson resolves by the "type" key, mapping TimedPointPath2D
 * through its type name.
 */
package com.taobao.tixel.dom.nle.impl.canvas;

import com.alibaba.fastjson.annotation.JSONType;
import com.taobao.tixel.dom.v1.canvas.Path2D;

import java.io.Serializable;

@JSONType(
        seeAlso = {
                TimedPointPath2D.class,
        },
        typeKey = AbstractPath.TYPE_KEY
)
public abstract class AbstractPath implements Serializable, Path2D {
    protected static final String TYPE_KEY = "type";

    public final void setType(String name) {
        // do nothing
    }

    // Answers null for every property id; subclasses answer the ids they know and fall back to
    // this for the rest.
    public <T> T getObjectProperty(int propertyId) {
        return null;
    }
}
