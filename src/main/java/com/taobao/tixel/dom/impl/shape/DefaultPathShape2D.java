/*
 * Defines a shape whose outline is an AbstractPath, written by fastjson with a type tag ("path").
 * The path can be set through setPath or through setObjectProperty with PropertyId.path. Any other
 * object property goes to AbstractShape.
 */
package com.taobao.tixel.dom.impl.shape;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.PropertyId;
import com.taobao.tixel.dom.impl.graphics.KindOfDrawing2D;
import com.taobao.tixel.dom.nle.impl.canvas.AbstractPath;
import com.taobao.tixel.dom.nle.impl.canvas.AbstractShape;
import com.taobao.tixel.dom.shape.PathShape2D;

/**
 * A shape whose outline is a path.
 */
@JSONType(typeName = DefaultPathShape2D.TYPE_NAME, serialzeFeatures = SerializerFeature.WriteClassName)
public class DefaultPathShape2D extends AbstractShape implements PathShape2D {
    static final String TYPE_NAME = "path";

    private AbstractPath path;

    public DefaultPathShape2D() {
        super(KindOfDrawing2D.KIND_PATH_SHAPE);
    }

    public DefaultPathShape2D(DefaultPathShape2D that) {
        super(that);
        // Assigns the same path reference, so the copy and its source share one path object, and a
        // change made through either shape shows in both.
        this.path = that.path;
    }

    @JSONField(name = "path")
    public AbstractPath getPath() {
        return path;
    }

    @JSONField(name = "path")
    public void setPath(AbstractPath path) {
        this.path = path;
    }

    @Override
    public boolean setObjectProperty(int propertyId, Object value) {
        if (PropertyId.path == propertyId) {
            // A value that is not an AbstractPath makes this cast throw ClassCastException, while
            // null passes the cast and clears the path.
            this.path = (AbstractPath) value;
            return true;
        }
        return super.setObjectProperty(propertyId, value);
    }
}
