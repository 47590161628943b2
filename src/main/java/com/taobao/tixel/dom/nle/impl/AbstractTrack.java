/*
 * Holds the fields and property routing shared by every timeline track, and is the fastjson base
 * type whose "type" key picks one of the listed subclasses on deserialization. Numeric property
 * ids written through setFloatProperty and setObjectProperty land in the same fields as the typed
 * setters, and unknown ids fall through to AbstractElement. The id is assigned once through
 * initialize, with zero meaning not yet assigned.
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.Metadata;
import com.taobao.tixel.dom.PropertyId;
import com.taobao.tixel.dom.impl.AbstractElement;
import com.taobao.tixel.dom.v1.Track;

import java.util.Map;

@JSONType(
    typeKey = AbstractTrack.TYPE_KEY,
    seeAlso = {
        DefaultVideoTrack.class,
        DefaultAudioTrack.class, // audio
        DefaultTrackGroup.class,
        DefaultStickerTrack.class,
        DefaultFilterTrack.class, // filter
        DefaultTextTrack.class,
        DefaultEffectTrack.class,
        DefaultFaceShaperTrack.class, // face
        DefaultSkinBeautifierTrack.class,
        DefaultImageTrack.class, // image
        DefaultPasterTrack.class, // paster
        DefaultDrawingTrack.class // drawing
    },
    serialzeFeatures = SerializerFeature.WriteClassName)
public abstract class AbstractTrack
    extends AbstractElement
    implements Track
{
    // The JSON key that carries each subclass's TYPE_NAME; it must match the typeKey used in the
    // annotation above.
    protected static final String TYPE_KEY = "type";

    // Zero marks an unassigned id, so initialize(5) followed by initialize(7) throws. Calling
    // initialize(0) leaves the track still open to a later initialize.
    public void initialize(int id) throws IllegalStateException {
        if (0 != this.id) {
            throw new IllegalStateException("already initialized");
        }
        this.id = id;
    }

    @Override
    public boolean setFloatProperty(@PropertyId int propertyId, float value) {
        // Id 20 writes startTime, 16 writes inPoint and 15 writes outPoint. True means the id was
        // handled here; other ids return whatever the superclass reports.
        switch (propertyId) {
            case 20:
                this.startTime = value;
                break;
            case 16:
                this.inPoint = value;
                break;
            case 15:
                this.outPoint = value;
                break;
            default:
                return super.setFloatProperty(propertyId, value);
        }
        return true;
    }

    @Override
    public boolean setObjectProperty(int propertyId, Object value) {
        switch (propertyId) {
            case 25:
                // The value is cast without a check, so a non-String value for id 25 throws
                // ClassCastException, while null is stored as a null name.
                this.name = (String) value;
                break;
            default:
                return super.setObjectProperty(propertyId, value);
        }
        return true;
    }

    // Deliberately empty: fastjson can pass the "type" discriminator in through this setter
    // without it being stored, because each subclass's type is fixed by its class.
    public final void setType(String type) {
        // nop
    }

    private int id;
    // Starts as -1, which has every bit set, until setShardMask stores another mask.
    private int shard = -1;

    private String name;
    private float inPoint;
    private float outPoint;
    private float startTime;
    private Map<String, String> extras;
    // Protected so subclasses can assign metadata directly as well as through setMetadata.
    protected Metadata<? extends com.taobao.tixel.dom.nle.Track> metadata;


    @Override
    public Map<String, String> getExtras() {
        return extras;
    }

    public int getId() {
        return id;
    }

    @Override
    public float getInPoint() {
        return inPoint;
    }


    @Override
    public Metadata<? extends com.taobao.tixel.dom.nle.Track> getMetadata() {
        return this.metadata;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public float getOutPoint() {
        return outPoint;
    }

    @Override
    public int getShardMask() {
        return shard;
    }

    @Override
    public final float getStartTime() {
        return startTime;
    }

    @Override
    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    @Override
    public void setInPoint(float value) {
        this.inPoint = value;
    }

    @Override
    public void setMetadata(Metadata<? extends com.taobao.tixel.dom.nle.Track> metadata) {
        this.metadata = metadata;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setOutPoint(float value) {
        this.outPoint = value;
    }

    @Override
    public void setShardMask(int mask) {
        this.shard = mask;
    }

    @Override
    public void setStartTime(float value) {
        this.startTime = value;
    }
}
