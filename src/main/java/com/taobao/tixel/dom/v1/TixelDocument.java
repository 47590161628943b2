/*
 * Declares a serializable document whose root element is a TrackGroup, along with duration, canvas
 * size, view box, metadata, node creation and adoption, and typed factory lookup.
 */
package com.taobao.tixel.dom.v1;

import androidx.annotation.Nullable;

import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.Metadata;
import com.taobao.tixel.dom.Node;

import java.io.Serializable;

public interface TixelDocument extends Document, Serializable {

    @Override
    TrackGroup getDocumentElement();

    @Override
    <T extends Node> T createNode(Class<T> type);

    float getDuration();

    void setDuration(float duration);

    <T extends Node> T adoptNode(T node);

    /**
     * Width and height are set together but read through separate getters.
     */
    void setCanvasSize(int width, int height);

    int getWidth();

    int getHeight();

    void setMetadata(Metadata<? extends TixelDocument> metadata);

    Metadata<? extends TixelDocument> getMetadata();

    void setViewBox(int x, int y, int width, int height);

    /**
     * May return null, so check before indexing.
     */
    @Nullable
    int[] getViewBox();

    <T> T getFactory(Class<T> klass);

}
