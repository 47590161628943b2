/*
 * An audio track holding a file path, an optional time edit, a mute flag and a volume, all written
 * to and read from JSON under the "audio" type name.
 */
package com.taobao.tixel.dom.nle.impl;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.TimeEdit;

@JSONType(typeName = DefaultAudioTrack.TYPE_NAME, serialzeFeatures = SerializerFeature.WriteClassName)
public final class DefaultAudioTrack
    extends AbstractTrack
    implements AudioTrack
{
    final static String TYPE_NAME = "audio";

    private String filePath;

    private TimeEdit timeEdit;

    /**
     * New tracks play unmuted at volume 1 until these are changed.
     */
    private boolean mute = false;

    private float volume = 1;

    @Override
    public String getPath() {
        return this.filePath;
    }

    @Nullable
    @Override
    public TimeEdit getTimeEdit() {
        return timeEdit;
    }

    @Override
    public float getVolume() {
        return volume;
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
    public void setPath(String path) {
        this.filePath = path;
    }

    @Override
    public void setTimeEdit(@Nullable TimeEdit timeEdit) {
        this.timeEdit = timeEdit;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
    }
}
