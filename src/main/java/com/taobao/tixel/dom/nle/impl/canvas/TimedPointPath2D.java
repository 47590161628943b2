/*
 * A path that holds a float array, read by fastjson from "timedPointArray" under the type name
 * "timePointPath". Property id 256 returns that array through the generic property lookup, and
 * every other id falls back to AbstractPath.
 */
package com.taobao.tixel.dom.nle.impl.canvas;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;

@JSONType(
        serialzeFeatures = SerializerFeature.WriteClassName,
        typeName = TimedPointPath2D.TYPE_NAME
)
public class TimedPointPath2D extends AbstractPath {
    static final String TYPE_NAME = "timePointPath";

    /**
     * Stores the caller's array itself without copying it, and the getter hands back that same
     * array, so changes made on either side show on both.
     */
    private final float[] points;

    @JSONCreator
    public TimedPointPath2D(
            @JSONField(name = "timedPointArray") float[] points) {
        this.points = points;
    }

    /**
     * Id 256 returns the array cast to T without a check, so if a caller asks for the wrong T, the
     * ClassCastException is thrown where the caller uses the value.
     */
    @Override
    public <T> T getObjectProperty(int property) {
        switch (property) {
            // timed point array
            case 256: {
                //noinspection unchecked
                return (T) getTimedPointArray();
            }
        }
        return super.getObjectProperty(property);
    }

    public float[] getTimedPointArray() {
        return points;
    }
}
