/*
 * Tracks one export transcode: its duration, the output file's format and the number of frames,
 * reported to MediaModuleTracker and to a TixelMission named "export". onExportBegin starts the
 * clock and the mission. The muxer callbacks count written video samples, and
 * onVideoRenderFrameEnd counts rendered frames. onExportEnd reads the output file, fills in a
 * missing frame rate and closes the mission. Begin must run before end, or the duration is
 * measured from zero.
 */
package com.taobao.taopai.business.ut;

import android.media.MediaFormat;
import android.os.SystemClock;
import android.util.Log;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.util.MediaUtil;
import com.taobao.taopai.media.MediaFormatSupport;
import com.taobao.taopai.tracking.DefaultTixelMission;
import com.taobao.taopai.tracking.MediaMuxerTracker;
import com.taobao.taopai.tracking.TixelMission;
import com.taobao.taopai.utils.TixelUtils;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.util.HashMap;

// track export transcode
public final class VideoExportTracker implements MediaMuxerTracker {

    /**
     * Created from the session's bootstrap. Its "export" function is opened in onExportBegin and
     * closed in onExportEnd.
     */
    private TixelMission mTixelMission;
    /**
     * Count of video samples written by the muxer. It is reset in onStart.
     */
    private long mTotalFrameCount;
    private final TaopaiParams params;
    private long startTime;
    /**
     * Rendered frames are counted separately from written samples and are never reset here. They
     * are used only to estimate a missing frame rate.
     */
    private int videoRenderFrameCount;

    public final void onVideoRenderFrameEnd() {
        videoRenderFrameCount++;
    }

    public VideoExportTracker(TaopaiParams params, SessionClient client) {
        this.params = params;

        mTixelMission = client.getBootstrap().createMission(client);
    }

    @Override
    public void onStart() {
        // Only the muxer count is reset, so rendered frames keep accumulating across starts.
        mTotalFrameCount = 0;
    }

    @Override
    public void onStop() {
        // do nothing
    }

    public void onExportBegin() {
        startTime = SystemClock.elapsedRealtime();
        MediaModuleTracker.TRACKER.onVideoExportStart(params);

        mTixelMission.functionStart("export");
    }

    public void onExportEnd(String path, int resultCode, Throwable err) {
        MediaFormat mediaFormat;
        try {
            // If the output file cannot be read, an empty MediaFormat is used so reporting can
            // continue.
            mediaFormat = MediaUtil.getMediaFileInfo(path);
        } catch (Throwable e) {
            mediaFormat = new MediaFormat();
        }

        // derive the frame rate from rendered frames when the file has none
        if (0.0f >= MediaFormatSupport.getFrameRateF(mediaFormat, 0.0f)) {
            long durationUs = MediaFormatSupport.getDuration(mediaFormat, 0);
            if (durationUs > 0) {
                // Example: 300 rendered frames over 10,000,000 us gives 300 × 1,000,000 /
                // 10,000,000 = 30 fps. A zero or missing duration leaves the frame rate unset.
                mediaFormat.setFloat(MediaFormat.KEY_FRAME_RATE, videoRenderFrameCount * 1E06F / (float)durationUs);
            }
        }
        final long time = SystemClock.elapsedRealtime() - startTime;
        // The export result is reported before the mission is closed, for both success and
        // failure.
        MediaModuleTracker.TRACKER.onVideoExportResult(params, resultCode, err, time, mediaFormat);

        Log.i("VideoExportTracker", "time = " + time + "  path = " + path, null);

        if (err != null) {
            ((DefaultTixelMission)mTixelMission)
                    .functionEnd(
                            "export",
                            false,
                            err,
                            null);

        } else {
            // The muxer frame count is stored in the format, so it appears in the media track
            // built from it.
            mediaFormat.setLong("tp-frame-count", mTotalFrameCount);
            TrackGroup trackGroup = ProjectCompat.createDocument().createNode(TrackGroup.class);
            trackGroup.appendChild(TixelUtils.getMediaTrackByMediaFormat(mediaFormat));

            HashMap<String, Object> detail = new HashMap<>();
            // Reuses VideoImportTracker's key, so export and import details share one shape.
            detail.put(VideoImportTracker.KEY_MEDIA_TRACK, trackGroup);
            mTixelMission.functionEnd("export", detail);
        }
    }

    @Override
    public void onWriteMediaSimple(MediaFormat mediaFormat) {
        // Only video samples are counted. Audio and other tracks are skipped by their MIME prefix.
        if (mediaFormat.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
            ++mTotalFrameCount;
        }
    }
}
