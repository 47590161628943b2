/*
 * Builds an ImageExporter.Builder from the current state of a media editor session. It takes the
 * data of the first filter, beauty and beauty-shape effect, plus a clone of the first paster
 * decoration's StickerTrack. Any kind the session doesn't have is left null on the builder, and
 * the builder is returned without being built.
 */
package com.taobao.taopai.business.image.task;

import com.taobao.taopai.beautysdk.BeautyData;
import com.taobao.taopai.beautysdk.ShapeData;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.edit.mediaeditor.DecorationEditor;
import com.taobao.taopai.container.edit.mediaeditor.EffectEditor;
import com.taobao.tixel.dom.v1.StickerTrack;

import java.util.ArrayList;

public final class ExporterFactory {

	public static ImageExporter.Builder createTakePicExporter(MediaEditorSession session) {

        EffectEditor effectEditor = session.getEffectEditor();
        DecorationEditor decorationEditor = session.getDecorationEditor();

        // Each getEffects result is cast to ArrayList. Only index 0 is read, so any later effects
        // of the same type are ignored.
        ArrayList list = (ArrayList) effectEditor.getEffects("type_filter");
        FilterRes1 filterRes1 = null;
        if (list.size() > 0) {
            filterRes1 = (FilterRes1) ((EffectEditor.Effect) list.get(0)).data;
        }
        list = (ArrayList) effectEditor.getEffects("type_beauty");
        BeautyData beautyData = null;
        if (list.size() > 0) {
            beautyData = (BeautyData) ((EffectEditor.Effect) list.get(0)).data;
        }
        list = (ArrayList) effectEditor.getEffects("type_beautyshape");
        ShapeData shapeData = null;
        if (list.size() > 0) {
            shapeData = (ShapeData) ((EffectEditor.Effect) list.get(0)).data;
        }
        ArrayList decorationList = (ArrayList) decorationEditor.getDecorations("type_paster");
        StickerTrack stickerDecoration = null;
        if(decorationList.size()>0){
            // The builder gets the result of cloneNode(true) rather than the session's own track
            // object.
            stickerDecoration = (StickerTrack) ((DecorationEditor.Decoration) decorationList.get(0)).data.cloneNode(true);

        }

        // Fields are set directly on the builder, and finishing the export is left to the caller.
        ImageExporter.Builder builder = new ImageExporter.Builder();
        builder.filterRes1 = filterRes1;
        builder.beautyData = beautyData;
        builder.shapeData = shapeData;
        builder.stickerTrack = stickerDecoration;
		return builder;
	}
}
