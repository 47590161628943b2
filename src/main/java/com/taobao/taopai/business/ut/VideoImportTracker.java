/*
 * Tracks one video import: the source file's format at the start, then the duration and output
 * file format at the end. These go to MediaModuleTracker and to a TixelMission named "import".
 * Muxer callbacks count written video samples between onStart and onStop. onImportBegin must run
 * before onImportEnd so that the start time is set.
 */
package com.taobao.taopai.business.ut;

import android.media.MediaFormat;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.Nullable;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.util.MediaUtil;
import com.taobao.taopai.tracking.DefaultTixelMission;
import com.taobao.taopai.tracking.MediaMuxerTracker;
import com.taobao.taopai.tracking.TixelMission;
import com.taobao.taopai.utils.TixelUtils;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.io.File;
import java.util.HashMap;

public final class VideoImportTracker implements MediaMuxerTracker {

    /**
     * Key under which the media track is stored in the mission's end details. VideoExportTracker
     * uses it too.
     */
    public static final String KEY_MEDIA_TRACK = "mediaTrack";
    private TixelMission mTixelMission;
    /**
     * Video samples written by the muxer. It is reset in onStart and stored in the output format
     * on success.
     */
    private long mTotalVideoFrameCount = 0;
    private TaopaiParams params;
    private long startTimeMillis;

    public VideoImportTracker(TaopaiParams params,
                              SessionClient client) {
        this.params = params;

        mTixelMission = client.getBootstrap().createMission(client);
    }

    @Override
    public void onStart() {
        mTotalVideoFrameCount = 0;
    }

    @Override
    public void onStop() {
        Log.i("VideoImportTracker", "mTotalVideoFrameCount = " + mTotalVideoFrameCount, null);
    }

    public void onImportBegin(String path) {
        MediaFormat mediaFormat;
        try {
            mediaFormat = MediaUtil.getMediaFileInfo(path);
        } catch (Throwable e) {
            // An unreadable source is reported with a null format, unlike the end method, which
            // falls back to an empty one.
            mediaFormat = null;
        }
        MediaModuleTracker.TRACKER.onVideoImportStart(params, path, mediaFormat);
        // The clock starts after the source is inspected and the start event sent, so neither
        // counts toward the import time.
        startTimeMillis = SystemClock.elapsedRealtime();

        mTixelMission.functionStart("import");
    }

    public void onImportEnd(@Nullable Throwable err, @Nullable File file) {
        // Elapsed time is taken before the output file is read, so the read is not counted.
        final long elapsedMillis = SystemClock.elapsedRealtime() - startTimeMillis;
        MediaFormat mediaFormat;
        try {
            // A null or unreadable file ends in the catch and gives an empty MediaFormat.
            mediaFormat = MediaUtil.getMediaFileInfo(file.getAbsolutePath());
        } catch (Throwable e) {
            mediaFormat = new MediaFormat();
        }

        Log.i("VideoImportTracker", "elapsedMillis = " + elapsedMillis, null);

        if (err != null) {
            ((DefaultTixelMission)mTixelMission)
                    .functionEnd(
                            "import",
                            false,
                            err,
                            null);

        } else {
            // The frame count becomes part of the media track attached to the mission.
            mediaFormat.setLong("tp-frame-count", mTotalVideoFrameCount);
            TrackGroup trackGroup = ProjectCompat.createDocument().createNode(TrackGroup.class);
            trackGroup.appendChild(TixelUtils.getMediaTrackByMediaFormat(mediaFormat));

            HashMap<String, Object> detail = new HashMap<>();
            detail.put(KEY_MEDIA_TRACK, trackGroup);
            mTixelMission.functionEnd("import", detail);
        }

        // The result is reported after the mission is closed, with the same format and elapsed
        // time for both outcomes.
        MediaModuleTracker.TRACKER.onVideoImportResult(params, err, elapsedMillis, file, mediaFormat);
    }

    @Override
    public void onWriteMediaSimple(MediaFormat mediaFormat) {
        // Only samples whose MIME starts with "video/" are counted, so audio samples do not change
        // the total.
        if (mediaFormat.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
            ++mTotalVideoFrameCount;
        }
    }
}
