/*
 * Stores a group's volume (1 by default) and mute flag, and maps its child nodes to the JSON field
 * "tracks" under the type name "group".
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.util.ArrayList;

/**
 * A track that holds tracks. Its volume and mute apply to the media tracks under it.
 */
@JSONType(typeName = DefaultTrackGroup.TYPE_NAME, serialzeFeatures = SerializerFeature.WriteClassName)
public class DefaultTrackGroup
    extends AbstractTrack
    implements TrackGroup
{
    final static String TYPE_NAME = "group";

    private float volume = 1;

    private boolean mute = false;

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

    /**
     * The children are written under "tracks" and appended back in order on read.
     */
    @JSONField(name = "tracks")
    public AbstractTrack[] getTracks() {
        ArrayList<AbstractTrack> tracks = new ArrayList<>();
        // Every child must be an AbstractTrack or the cast throws. The returned array is a new
        // snapshot, so editing it does not change the children.
        for (Node child : getChildNodes()) {
            tracks.add((AbstractTrack) child);
        }
        return tracks.toArray(new AbstractTrack[0]);
    }

    @JSONField(name = "tracks")
    public void setTracks(AbstractTrack[] tracks) {
        // Appends after any children already present without clearing them, and ignores a null
        // array.
        if (null != tracks) {
            for (AbstractTrack track : tracks) {
                appendChild(track);
            }
        }
    }
}
