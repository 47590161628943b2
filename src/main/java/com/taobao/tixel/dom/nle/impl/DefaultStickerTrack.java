/*
 * Holds a sticker's file path and tid for a track, written by fastjson under the type name
 * "sticker".
 */
package com.taobao.tixel.dom.nle.impl;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.StickerTrack;

import java.io.File;

@JSONType(typeName = DefaultStickerTrack.TYPE_NAME, serialzeFeatures = SerializerFeature.WriteClassName)
public class DefaultStickerTrack
    extends AbstractTrack
    implements StickerTrack
{
    final static String TYPE_NAME = "sticker";

    private String path;

    private String tid;

    @Override
    public void setPath(@Nullable String path) {
        this.path = path;
    }

    @Nullable
    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void setPath(@Nullable File path) {
        // A File is kept as its absolute path, and null clears the path. A bare setPath(null) does
        // not compile because both overloads match, so cast the null to String or File.
        this.path = null != path ? path.getAbsolutePath() : null;
    }

    @Override
    public String getTid() {
        return tid;
    }

    @Override
    public void setTid(String tid) {
        this.tid = tid;
    }
}
