/*
 * Lists and activates the project's decoration tracks (images, text and stickers), wrapping each
 * track in a Decoration tagged with its type. getDecorations reads the tracks from the document
 * and passes each track's shard mask to the compositor's maskCompare while it builds the list.
 * setDecorationRenderable sets a track's shard mask to 1, and for text it asks the compositor to
 * refresh. commit activates all three groups in the order text, image, sticker.
 */
package com.taobao.taopai.container.edit.mediaeditor;

import androidx.databinding.BaseObservable;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.container.edit.comprovider.CompositorContext;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.StickerTrack;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.util.ArrayList;
import java.util.List;

public final class DecorationEditor extends BaseObservable implements IMediaEditor {

    /**
     * Pairs a type tag, one of the TYPE_ constants, with the track it describes.
     */
    public static final class Decoration {

        public static final String TYPE_IMAGE = "type_image";
        public static final String TYPE_FONT = "type_font";
        public static final String TYPE_PASTER = "type_paster";

        public String type;
        public Track data;
    }

    private Project project;
    private CompositorContext mCompositor;

    public DecorationEditor(Project project, CompositorContext compositor) {
        this.project = project;
        this.mCompositor = compositor;
    }

    /**
     * 获取特效
     */
    public List<Decoration> getDecorations(String type) {
        // The result is never null; an unknown type, or a type with no tracks, gives an empty
        // list. A null type throws, because a switch on a null String throws NullPointerException.
        ArrayList<Decoration> list = new ArrayList<>(0);
        switch (type) {
            case Decoration.TYPE_IMAGE:
                // The image group is used without a null check, so the project must have one.
                TrackGroup imageTrackGroups = ProjectCompat.getImageTrackGroup(project);
                for(Node node : imageTrackGroups.getChildNodes()) {
                    // The cast requires every child of the image group to be an ImageTrack.
                    ImageTrack imageTrack = (ImageTrack) node;
                    Decoration decoration = new Decoration();
                    decoration.type = Decoration.TYPE_IMAGE;
                    decoration.data = imageTrack;
                    mCompositor.maskCompare(imageTrack.getShardMask());
                    list.add(decoration);
                }
                break;
            case Decoration.TYPE_FONT:
                TrackGroup textTrackGroup = ProjectCompat.getTextTrackGroup(project.getDocument());
                if(textTrackGroup != null && textTrackGroup.getChildNodes().getLength() > 0) {
                    for(Node node : textTrackGroup.getChildNodes()) {
                        TextTrack textTrack = (TextTrack) node;
                        Decoration decoration = new Decoration();
                        decoration.type = Decoration.TYPE_FONT;
                        decoration.data = textTrack;
                        mCompositor.maskCompare(textTrack.getShardMask());
                        list.add(decoration);
                    }
                }
                break;
            case Decoration.TYPE_PASTER:
                // findByType returns a single track, so this branch yields at most one sticker
                // decoration.
                StickerTrack stickerTrack = ProjectCompat.findByType(project.getDocument().getDocumentElement(), StickerTrack.class);
                if(stickerTrack != null) {
                    Decoration decoration = new Decoration();
                    decoration.type = Decoration.TYPE_PASTER;
                    decoration.data = stickerTrack;
                    mCompositor.maskCompare(stickerTrack.getShardMask());
                    list.add(decoration);
                }
                break;
            default:
                break;
        }
        return list;
    }

    /**
     * 激活特效
     */
    public void setDecorationRenderable(Decoration decoration) {
        decoration.data.setShardMask(1);
        // Only text decorations trigger a compositor refresh here; image and sticker tracks get
        // the new mask without one.
        if("type_font".equals(decoration.type)) {
            mCompositor.textTrackChange();
        }
    }

    /**
     * 激活同组特效
     */
    public void setDecorationGroupRenderable(String type) {
        switch (type) {
            case Decoration.TYPE_IMAGE:
                for(Decoration decoration : getDecorations(Decoration.TYPE_IMAGE)) {
                    setDecorationRenderable(decoration);
                }
                break;
            case Decoration.TYPE_FONT:
                for(Decoration decoration : getDecorations(Decoration.TYPE_FONT)) {
                    setDecorationRenderable(decoration);
                }
                // For text, textTrackChange runs once per track inside the loop and once more
                // here. Two text tracks give three refreshes, and an empty group still gives one.
                mCompositor.textTrackChange();
                break;
            case Decoration.TYPE_PASTER:
                for(Decoration decoration : getDecorations(Decoration.TYPE_PASTER)) {
                    setDecorationRenderable(decoration);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void commit() {
        // Activates every decoration group in a fixed order, text first.
        setDecorationGroupRenderable(Decoration.TYPE_FONT);
        setDecorationGroupRenderable(Decoration.TYPE_IMAGE);
        setDecorationGroupRenderable(Decoration.TYPE_PASTER);
    }
}
