/*
 * Builds a video track node in a new document and fills its metadata from a MediaFormat.
 */
package com.taobao.taopai.utils;

import android.media.MediaFormat;

import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.project.json.TrackMetadata1;
import com.taobao.taopai.media.MediaFormatSupport;
import com.taobao.tixel.dom.v1.VideoTrack;

public final class TixelUtils {

    /**
     * 从编码出来的视频文件中获取metadata信息
     */
    public static VideoTrack getMediaTrackByMediaFormat(
            MediaFormat format) {

        // Each call creates a fresh document, so the returned track belongs to none of the
        // caller's existing documents.
        VideoTrack videoTrack = ProjectCompat.createDocument().createNode(VideoTrack.class);
        TrackMetadata1 metadata1 = ProjectCompat.getMetadata(videoTrack);
        // Each field falls back to -1 when the format lacks the key; file length and frame count
        // come from custom tp- keys rather than standard MediaFormat keys.
        metadata1.fileSize = MediaFormatSupport.getLong(format, "tp-file-length", -1);
        // The duration is divided by DURATION_PER_IMG, so 3,000,000 becomes 3.0.
        metadata1.duration = (float) MediaFormatSupport.getDuration(format, -1) / (float) TPConstants.DURATION_PER_IMG;
        metadata1.width = MediaFormatSupport.getInteger(format,  MediaFormat.KEY_WIDTH,-1);
        metadata1.height = MediaFormatSupport.getInteger(format,  MediaFormat.KEY_HEIGHT,-1);
        metadata1.bitRate = MediaFormatSupport.getInteger(format,  MediaFormat.KEY_BIT_RATE,-1);
        metadata1.totalFrame = MediaFormatSupport.getLong(format,  "tp-frame-count",-1);
        return videoTrack;
    }
}
