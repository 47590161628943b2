package com.taobao.taopai.business.project;

import android.content.Intent;
import android.os.Bundle;

import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;

import io.reactivex.Single;

import java.io.File;

/**
 * An editing project: its document, its workspace directories and its output settings.
 */
public interface Project {

    int getAudioSampleRate();

    TixelDocument getDocument();

    TrackGroup getRootTrack();

    void setRootTrack(TrackGroup rootTrack);

    int getVideoEncodeQuality();

    void setVideoEncodeQuality(int videoEncodeQuality);

    File getProjectDir();

    void setProjectDir(File dir);

    File getProjectCacheDir();

    boolean hasProjectDir();

    boolean setUpWorkspace();

    String getProjectName();

    int getWidth();

    int getHeight();

    void notifyCameraState(int cameraState);

    int getCameraState();

    /** Joins the document's video tracks into one cached file. */
    Single<VideoTrack> getSnapshotVideoTrack();

    void fillSessionData(Intent intent);

    void fillSessionData(Bundle extras);
}
