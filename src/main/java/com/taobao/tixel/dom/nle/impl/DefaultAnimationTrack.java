/*
 * An animation track with a source URI and a positional parameter list that callers size with
 * setParameterCount before reading or writing slots by index.
 */
package com.taobao.tixel.dom.nle.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.nle.AnimationTrack;

import java.util.Arrays;

@JSONType(typeName = DefaultAnimationTrack.TYPE_NAME, serialzeFeatures = SerializerFeature.WriteClassName)
public class DefaultAnimationTrack
    extends DefaultDrawingTrack
    implements AnimationTrack
{
    final static String TYPE_NAME = "animation";

    private String sourceUri;

    @NonNull
    private Object[] parameterArray = EMPTY_PARAMETER_ARRAY;

    @Override
    public void setParameterCount(int count) {
        if (parameterArray.length != count) {
            // Arrays.copyOf keeps the existing values up to the new length and pads with nulls.
            // Growing from 2 to 4 keeps slots 0 and 1 and leaves 2 and 3 null, while a negative
            // count throws NegativeArraySizeException.
            this.parameterArray = Arrays.copyOf(parameterArray, count);
        }
    }

    private static final Object[] EMPTY_PARAMETER_ARRAY = new Object[0];

    @Override
    public Object getParameter(int key) {
        // An index outside the current count throws ArrayIndexOutOfBoundsException.
        return this.parameterArray[key];
    }

    @Nullable
    public Object[] getParameters() {
        Object[] src = this.parameterArray;
        // An empty parameter list reads as null, so callers and the serializer see it as absent.
        return (src.length == 0) ? null : src;
    }

    @Override
    public String getSourceUri() {
        return sourceUri;
    }

    @Override
    public void setParameter(int key, Object value) {
        this.parameterArray[key] = value;
    }

    public void setParameters(@Nullable Object[] parameters) {
        // The caller's array is kept as is, so later writes through setParameter change that
        // array.
        this.parameterArray = (null == parameters) ? EMPTY_PARAMETER_ARRAY : parameters;
    }

    @Override
    public void setSourceUri(String sourceUri) {
        this.sourceUri = sourceUri;
    }
}
