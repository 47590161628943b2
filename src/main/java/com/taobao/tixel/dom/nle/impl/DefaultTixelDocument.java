/*
 * Owns one root DefaultTrackGroup, a counter for track ids, and canvas settings (duration, size,
 * view box and metadata) that are only stored and returned. createNode maps an interface to its
 * default class through NODE_TYPES, builds it by reflection and gives it the next id. A document
 * built with a null root therefore gives the root id 1 and its first created track id 2. adoptNode
 * only detaches a node so it can be appended here, and getFactory hands out canvas factories.
 */
package com.taobao.tixel.dom.nle.impl;

import androidx.annotation.Nullable;

import com.taobao.tixel.dom.Metadata;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.nle.AnimationTrack;
import com.taobao.tixel.dom.nle.impl.canvas.DefaultCanvasMake;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.BeautyTemplateTrack;
import com.taobao.tixel.dom.v1.DrawingTrack;
import com.taobao.tixel.dom.v1.EditableMaterialTrack;
import com.taobao.tixel.dom.v1.EffectTrack;
import com.taobao.tixel.dom.v1.FaceShaperTrack;
import com.taobao.tixel.dom.v1.FilterTrack;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.PasterTrack;
import com.taobao.tixel.dom.v1.SkinBeautifierTrack;
import com.taobao.tixel.dom.v1.StickerTrack;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;
import com.taobao.tixel.dom.v1.canvas.CanvasMake;

import java.util.HashMap;

/**
 * A document of tracks under one root track group. createNode makes the default class for a track
 * interface (or the class itself when a concrete class is asked for), and gives each track an id
 * unique in the document.
 */
public class DefaultTixelDocument implements TixelDocument {
    /**
     * Filled once in the static block and only read afterwards, by createNode. A track interface
     * missing from this map can be created only by passing its concrete class.
     */
    private static final HashMap<Class<?>, Class<? extends AbstractTrack>> NODE_TYPES = new HashMap<>();

    static {
        NODE_TYPES.put(TrackGroup.class, DefaultTrackGroup.class);
        NODE_TYPES.put(VideoTrack.class, DefaultVideoTrack.class);
        NODE_TYPES.put(AudioTrack.class, DefaultAudioTrack.class);
        NODE_TYPES.put(ImageTrack.class, DefaultImageTrack.class);
        NODE_TYPES.put(TextTrack.class, DefaultTextTrack.class);
        NODE_TYPES.put(StickerTrack.class, DefaultStickerTrack.class);
        NODE_TYPES.put(PasterTrack.class, DefaultPasterTrack.class);
        NODE_TYPES.put(FilterTrack.class, DefaultFilterTrack.class);
        NODE_TYPES.put(EffectTrack.class, DefaultEffectTrack.class);
        NODE_TYPES.put(DrawingTrack.class, DefaultDrawingTrack.class);
        NODE_TYPES.put(AnimationTrack.class, DefaultAnimationTrack.class);
        NODE_TYPES.put(SkinBeautifierTrack.class, DefaultSkinBeautifierTrack.class);
        NODE_TYPES.put(FaceShaperTrack.class, DefaultFaceShaperTrack.class);
        NODE_TYPES.put(BeautyTemplateTrack.class, DefaultBeautyTemplateTrack.class);
        NODE_TYPES.put(EditableMaterialTrack.class, DefaultEditableMaterialTrack.class);
    }

    private final DefaultTrackGroup documentElement;
    /**
     * The last id handed out; it is 0 before any node is made and is pre-incremented in
     * createNode, so ids start at 1.
     */
    private int lastId;
    private float duration;
    private int width;
    private int height;
    private int[] viewBox;
    private Metadata<? extends TixelDocument> metadata;

    /**
     * A null root gives the document a new, empty track group.
     */
    public DefaultTixelDocument(@Nullable DefaultTrackGroup root) {
        if (null == root) {
            root = createNode(DefaultTrackGroup.class);
        }
        this.documentElement = root;
    }

    @Override
    public TrackGroup getDocumentElement() {
        return documentElement;
    }

    @Override
    public <T extends Node> T createNode(Class<T> type) {
        Class<?> klass = NODE_TYPES.get(type);
        if (null == klass) {
            klass = type;
        }
        // Rejects any class that is not a track, and any interface left unmapped because the
        // lookup fell back to the type itself.
        if (!AbstractTrack.class.isAssignableFrom(klass) || klass.isInterface()) {
            throw new IllegalArgumentException("unsupported node type: " + type.getName());
        }
        try {
            // Needs a no-argument constructor. A missing or inaccessible constructor, or an
            // abstract class, throws a ReflectiveOperationException that is rethrown below as
            // IllegalArgumentException. No id is used up in that case, because lastId is bumped
            // only after construction succeeds.
            AbstractTrack track = (AbstractTrack) klass.getDeclaredConstructor().newInstance();
            track.initialize(++lastId);
            // type.cast throws ClassCastException if the built class is not of the type that was
            // asked for.
            return type.cast(track);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + type.getName(), e);
        }
    }

    /**
     * Takes a node of another document into this one: it leaves its old parent and may then be
     * appended here.
     */
    @Override
    public <T extends Node> T adoptNode(T node) {
        // The node keeps its id, because nothing here renumbers it against this document's
        // counter.
        Node parent = node.getParentNode();
        if (null != parent) {
            parent.removeChild(node);
        }
        return node;
    }

    @Override
    public float getDuration() {
        return duration;
    }

    @Override
    public void setDuration(float duration) {
        this.duration = duration;
    }

    @Override
    public void setCanvasSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void setMetadata(Metadata<? extends TixelDocument> metadata) {
        this.metadata = metadata;
    }

    @Override
    public Metadata<? extends TixelDocument> getMetadata() {
        return metadata;
    }

    @Override
    public void setViewBox(int x, int y, int width, int height) {
        // A new array is made on each call; getViewBox returns that array itself and gives null
        // until this is first called.
        this.viewBox = new int[]{x, y, width, height};
    }

    @Nullable
    @Override
    public int[] getViewBox() {
        return viewBox;
    }

    /**
     * The factory of the given kind for this document's content, or null if there is none.
     */
    @Override
    public <T> T getFactory(Class<T> klass) {
        if (CanvasMake.class == klass) {
            // Matches this exact Class only and builds a new DefaultCanvasMake on every call; any
            // other class gives null.
            return klass.cast(new DefaultCanvasMake());
        }
        return null;
    }
}
