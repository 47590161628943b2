/*
 * Stores a video track's paths, volume (1 by default), mute flag, object fit (ObjectFit.FILL by
 * default) and content size in pixels as ints; fastjson writes it under the type name "video".
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.content.style.ObjectFit;
import com.taobao.tixel.dom.PropertyId;
import com.taobao.tixel.dom.v1.VideoTrack;

@JSONType(typeName = DefaultVideoTrack.TYPE_NAME, serialzeFeatures = SerializerFeature.WriteClassName)
public class DefaultVideoTrack
    extends AbstractTrack
    implements VideoTrack
{
    final static String TYPE_NAME = "video";

    private String path;

    private String originalPath;

    private float volume = 1;

    private boolean mute = false;

    @ObjectFit
    private int objectFit = ObjectFit.FILL;

    /**
     * 0 until it is set through setIntegerProperty.
     */
    private int contentWidth;

    private int contentHeight;

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String getOriginalPath() {
        return originalPath;
    }

    @Override
    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public boolean isMute() {
        return mute;
    }

    @Override
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    @Override
    public int getObjectFit() {
        return objectFit;
    }

    @Override
    public int getContentWidth() {
        return contentWidth;
    }

    @Override
    public int getContentHeight() {
        return contentHeight;
    }

    /**
     * Object fit and content size have no setters on VideoTrack; they are set by property id.
     */
    @Override
    public boolean setIntegerProperty(@PropertyId int propertyId, int value) {
        // A matched id stores the value without checks and reaches the shared return true; for
        // example, PropertyId.contentWidth with 1920 sets contentWidth to 1920. Any other id goes
        // to AbstractTrack, and that result is returned as is.
        switch (propertyId) {
            case PropertyId.objectFit:
                this.objectFit = value;
                break;
            case PropertyId.contentWidth:
                this.contentWidth = value;
                break;
            case PropertyId.contentHeight:
                this.contentHeight = value;
                break;
            default:
                return super.setIntegerProperty(propertyId, value);
        }
        return true;
    }
}
