/*
 * Maps each publish stage to a function on a TixelMission. A Begin method calls functionStart with
 * the stage name ("uploadVideo", "uploadImage" or "publish"). A Success method ends that same name
 * with a map of result data. A Failed method ends it through DefaultTixelMission with succeeded
 * false and the throwable. A Begin and its end use the same name so that they pair up on the
 * mission.
 */
package com.taobao.taopai.tracking.impl;

import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.media.android.MediaMetadataSupport;
import com.taobao.taopai.tracking.DefaultTixelMission;
import com.taobao.taopai.tracking.PublishTracker;
import com.taobao.taopai.tracking.TixelMission;
import com.taobao.taopai.utils.TixelUtils;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.io.File;
import java.util.HashMap;

public final class PublishTrackerImpl implements PublishTracker {

    private TixelMission mTixelMission;

    public PublishTrackerImpl(SessionClient sessionClient) {
        mTixelMission = sessionClient.getBootstrap().createMission(sessionClient);
    }

    public final void publishFailed(Throwable th) {
        ((DefaultTixelMission)mTixelMission).functionEnd("publish",false,th,null);
    }

    /**
     * The content id returned by the submit is reported under the key "videoId".
     */
    public final void publishSuccess(String contentId) {
        HashMap hashMap = new HashMap();
        hashMap.put("videoId",contentId);
        mTixelMission.functionEnd("publish",hashMap);
    }

    public final void uploadImageFailed(Throwable th) {
        ((DefaultTixelMission)mTixelMission).functionEnd("uploadImage",false,th,null);
    }

    /**
     * File.length gives 0 for a missing file. Any exception building the size is ignored, so the
     * image is still reported with its URL and without "fileSize".
     */
    public final void uploadImageSuccess(String file, String url) {
        HashMap map = new HashMap();
        map.put("imageUrl",url);
        try {
            map.put("fileSize", new File(file).length());
        }catch (Exception ignored) {

        }
        mTixelMission.functionEnd("uploadImage",map);
    }

    public final void uploadVideoFailed(Throwable th) {
        ((DefaultTixelMission)mTixelMission).functionEnd("uploadVideo",false,th,null);
    }

    /**
     * The video's media format is read from the local file and wrapped in a new TrackGroup. The
     * group is reported with the file id and URL under "mediaTrack", "fileId" and "videoUrl".
     */
    public final void uploadVideoSuccess(String file, String videoUrl, String fileId) {
        TrackGroup createNode = ProjectCompat.createDocument().createNode(TrackGroup.class);
        VideoTrack videoTrack = null;
        // Failures reading the file's format are ignored, so the upload success is still reported.
        // In that case videoTrack stays null when it is appended.
        try{
            videoTrack = TixelUtils.getMediaTrackByMediaFormat(MediaMetadataSupport.getMediaFormat(file));
        }catch(Throwable ignored) {

        }
        createNode.appendChild(videoTrack);
        HashMap map = new HashMap();
        map.put("mediaTrack",createNode);
        map.put("fileId",fileId);
        map.put("videoUrl",videoUrl);
        mTixelMission.functionEnd("uploadVideo",map);
    }

    public final void publishBegin() {
        mTixelMission.functionStart("publish");
    }

    public final void uploadImageBegin() {
        mTixelMission.functionStart("uploadImage");
    }

    public final void uploadVideoBegin() {
        mTixelMission.functionStart("uploadVideo");
    }
}
