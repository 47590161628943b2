/*
 * An image track with a path, an original path, an optional crop rectangle and an orientation. The
 * unit-taking position and size setters drop the unit and forward to the unit-less setters of
 * AbstractVisualTrack.
 */
package com.taobao.tixel.dom.nle.impl;

import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.UnitType;
import com.taobao.tixel.dom.impl.nle.AbstractVisualTrack;
import com.taobao.tixel.dom.v1.ImageTrack;

@JSONType(typeName = DefaultImageTrack.TYPE_NAME, serialzeFeatures = SerializerFeature.WriteClassName)
public class DefaultImageTrack
    extends AbstractVisualTrack
    implements ImageTrack
{
    final static String TYPE_NAME = "image";

    private String originalPath;

    private String path;

    private RectF cropRect;

    private int orientation = 0;

    @Override
    public void setPosition(float x, float y, @UnitType int unit) {
        setPositionX(x);
        setPositionY(y);
    }

    @Nullable
    @Override
    public RectF getCropRect() {
        return cropRect;
    }

    /**
     * With NotWriteDefaultValue, an orientation of 0 is left out of the JSON output.
     */
    @JSONField(serialzeFeatures = SerializerFeature.NotWriteDefaultValue)
    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public String getOriginalPath() {
        return originalPath;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void setCropRect(@Nullable RectF cropRect) {
        this.cropRect = cropRect;
    }

    @Override
    public void setHeight(float value, @UnitType int unit) {
        setHeight(value);
    }

    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public void setOriginalPath(String path) {
        this.originalPath = path;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void setPositionX(float x, @UnitType int unit) {
        setPositionX(x);
    }

    @Override
    public void setPositionY(float y, @UnitType int unit) {
        setPositionY(y);
    }

    @Override
    public void setWidth(float value, @UnitType int unit) {
        setWidth(value);
    }
}
