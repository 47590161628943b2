/*
 * Turns a VideoTransferConfig into a Marvel export. It initialises the SDK if needed, creates a
 * project holding the input clip, and sets the canvas, anchor and position from the config's size
 * and offsets. It then attaches an exporter built from the config's audio and video settings. The
 * supplied ExportMonitor, or an empty one when none is given, is set on the exporter before the
 * project starts the export.
 */
package com.taobao.taopai.business.media;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.marvel.Exporter;
import com.alibaba.marvel.Marvel;
import com.alibaba.marvel.Project;
import com.alibaba.marvel.exporter.MediaExporter;
import com.alibaba.marvel.java.AudioConfiguration;
import com.alibaba.marvel.java.ExportMonitor;
import com.alibaba.marvel.java.VideoConfiguration;

/**
 * Re-encodes one clip with Marvel. It holds at most one project and one exporter, and each export
 * replaces the previous pair; clear releases the pair once an export is done with.
 */
public final class VideoTransferProxy {
    private Exporter mExporter;
    private Project mProject;

    /**
     * Cancels the exporter before destroying it, then destroys the project. A second call does
     * nothing.
     */
    public final void clear() {
        if (mExporter != null) {
            mExporter.cancel();
            mExporter.destroy();
            mExporter = null;
        }
        if (mProject != null) {
            mProject.destroy();
            mProject = null;
        }
    }

    /**
     * Throws IllegalArgumentException for a null context or an empty input or output path; a null
     * transferConfig fails with a NullPointerException at the path check.
     */
    public final void export(Context context, VideoTransferConfig transferConfig, ExportMonitor monitor) {
        if (context == null) {
            throw new IllegalArgumentException("input params is null");
        } else if (TextUtils.isEmpty(transferConfig.getInputPath()) || TextUtils.isEmpty(transferConfig.getOutPutPath())) {
            throw new IllegalArgumentException("input or output path must be set");
        } else {
            // The SDK is initialised only once, on the first export that finds it uninitialised.
            if (!Marvel.isInit()) {
                Marvel.initSDK(context);
            }
            clear();
            mProject = Marvel.createProject();
            String clipId = mProject.getMeEditor().addMainClip(
                transferConfig.getInputPath(), transferConfig.getStartTime(), transferConfig.getEndTime());
            mProject.getMeEditor().setCanvasSize(transferConfig.getWidth(), transferConfig.getHeight());
            // Zero width or height skips placement and avoids dividing by zero; the clip then
            // keeps its default anchor and position.
            if (!(transferConfig.getWidth() == 0 || transferConfig.getHeight() == 0)) {
                // For example, offsetX 360 with width 720 gives 0.5 - 0.5 = 0, and offsetX 0 gives
                // -0.5; the same pair is used for both anchor and position.
                float x = (((float) transferConfig.getOffsetX()) / ((float) transferConfig.getWidth())) - 0.5f;
                float y = (((float) transferConfig.getOffsetY()) / ((float) transferConfig.getHeight())) - 0.5f;
                mProject.getMeEditor().setAnchor(clipId, x, y);
                mProject.getMeEditor().setPosition(clipId, x, y);
            }
            AudioConfiguration audioConfig = new AudioConfiguration.Builder()
                    .setBps(transferConfig.getAudioBps())
                    .setFrequency(transferConfig.getAudioFrequency())
                    .setChannel(AudioConfiguration.ChannelType.CHANNEL_IN_STEREO)
                    .build();
            VideoConfiguration videoConfig = new VideoConfiguration.Builder()
                    .setFps(transferConfig.getVideoFps())
                    .setBps(transferConfig.getVideoBps())
                    .setSize(transferConfig.getWidth(), transferConfig.getHeight())
                    .setUseSoftWareCodec(false)
                    .setVideoEncodeFormat(transferConfig.getOutputVideoFormat())
                    .build();
            mExporter = new MediaExporter.Builder()
                    .setAudioConfig(audioConfig)
                    .setVideoConfig(videoConfig)
                    .setOutputPath(transferConfig.getOutPutPath())
                    .build();
            // An empty anonymous monitor stands in when the caller passes null, so the exporter
            // always has one.
            mExporter.setMonitor(monitor != null ? monitor : new ExportMonitor() {
            });
            mProject.export(mExporter);
        }
    }
}
