/*
 * Reports video import and export events to analytics. Each event starts from ModuleTracker's
 * onExposure, picks up the query parameters of the TaopaiParams uri, and is sent through send.
 * Begin events add details from the source media format. Result events add elapsed time, optional
 * format details and error text; the import result also adds the output file path. Export errors
 * can also be committed as an AppMonitor alarm that carries the message, a numeric code and the
 * stack trace.
 */
package com.taobao.taopai.business.ut;

import android.annotation.TargetApi;
import android.media.MediaFormat;
import android.net.Uri;
import android.system.ErrnoException;

import androidx.annotation.Nullable;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.media.MediaFormatSupport;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.taopai.util.Throwables;
import com.ut.mini.UTHitBuilders;

import java.io.File;
import java.util.Set;

/**
 * MediaFormat needs API level 16.
 */
@TargetApi(16)
public final class MediaModuleTracker extends ModuleTracker {
    public static final MediaModuleTracker TRACKER = new MediaModuleTracker();

    private void addMediaFormat(UTHitBuilders.UTHitBuilder builder, @Nullable MediaFormat mediaFormat)
    {
        // A null format adds no properties.
        if (mediaFormat == null) {
            return;
        }
        final int MB = 1024 * 1024;
        // The length is read from a custom format key and reported in megabytes: 5242880 bytes
        // gives "5.0", and a missing length (-1) gives a tiny negative value.
        long length = MediaFormatSupport.getLong(mediaFormat, "tp-file-length", -1);
        float sizeInMB = (float)length / MB;
        builder.setProperty("fileSize", "" + sizeInMB);

        // Any missing value is reported as -1.
        int bitrate = MediaFormatSupport.getInteger(mediaFormat, MediaFormat.KEY_BIT_RATE, -1);
        builder.setProperty("bitrate", "" + bitrate);

        float fps = MediaFormatSupport.getFrameRateF(mediaFormat, -1.0f);
        builder.setProperty("frameRate", "" + fps);

        int width = MediaFormatSupport.getInteger(mediaFormat, MediaFormat.KEY_WIDTH, -1);
        int height = MediaFormatSupport.getInteger(mediaFormat, MediaFormat.KEY_HEIGHT, -1);
        builder.setProperty("width", "" + width);
        builder.setProperty("height", "" + height);

        long duration = MediaFormatSupport.getDuration(mediaFormat, -1);
        // Dividing by 1,000,000 turns the duration into seconds, so 15000000 gives "15.0".
        float timeInSeconds = ((float)duration / 1000000);
        builder.setProperty("duration", "" + timeInSeconds);
    }

    private UTHitBuilders.UTHitBuilder onVideoIOEvent(String name, TaopaiParams videoParams) {
        UTHitBuilders.UTHitBuilder builder = onExposure(name);
        // videoParams must be non-null. Each query parameter of its uri becomes one event
        // property, holding the first value of that key.
        if (videoParams.uri != null) {
            Uri uri = Uri.parse(videoParams.uri);
            if (uri != null) {
                Set<String> keys = uri.getQueryParameterNames();
                for (String key : keys) {
                    String value = uri.getQueryParameter(key);
                    builder.setProperty(key, value);
                }
            }
        }

        return builder;
    }

    private static int getErrorCode(Throwable error) {
        if (error instanceof ErrnoException) {
            // Errno values are negated (errno 2 gives -2). Pipeline exceptions use their own code,
            // and every other error gives -1.
            return -((ErrnoException)error).errno;
        } else if (error instanceof MediaPipelineException) {
            return ((MediaPipelineException)error).getCode();
        } else {
            return -1;
        }
    }

    public void onVideoExportError(Throwable error) {
        String stack = Throwables.toString(error);
        String message = error.toString();
        String code = "" + getErrorCode(error);
        AppMonitor.Alarm.commitFail("OrangeConfig", "Video_Export", message, code, stack);
    }

    public void onVideoExportStart(TaopaiParams videoParams) {
        UTHitBuilders.UTHitBuilder builder = onVideoIOEvent("merge_video-begin", videoParams);
        send(builder);
    }

    public void onVideoExportResult(TaopaiParams videoParams, int errorCode, Throwable error, long cost, @Nullable MediaFormat mediaFormat) {
        UTHitBuilders.UTHitBuilder builder;
        // A nonzero code selects the failed event. The code itself is not sent, and the stack is
        // attached only when an error object is given.
        if (errorCode != 0) {
            builder = onVideoIOEvent("merge_video-failed", videoParams);
        } else {
            builder = onVideoIOEvent("merge_video-succeed", videoParams);
        }
        builder.setProperty("elapsedTime", "" + cost);

        if (error != null) {
            String stack = Throwables.toString(error);
            builder.setProperty("errorMessage", stack);
        }


        addMediaFormat(builder, mediaFormat);
        send(builder);
    }

    public void onVideoImportStart(TaopaiParams videoParams, String srcFile, MediaFormat mediaFormat) {
        UTHitBuilders.UTHitBuilder builder = onVideoIOEvent("importCut-begin", videoParams);
        addMediaFormat(builder, mediaFormat);
        builder.setProperty("filePath", srcFile);
        send(builder);
    }

    public void onVideoImportResult(TaopaiParams videoParams, @Nullable Throwable error, long cost, @Nullable File dstFile, @Nullable MediaFormat mediaFormat) {
        UTHitBuilders.UTHitBuilder builder;
        // Import outcome depends on whether an error object is present, unlike export, which uses
        // an error code.
        if (error != null) {
            builder = onVideoIOEvent("importCut-fail", videoParams);
        } else {
            builder = onVideoIOEvent("importCut-success", videoParams);
        }
        addMediaFormat(builder, mediaFormat);
        builder.setProperty("elapsedTime", "" + cost);

        if (dstFile != null) {
            builder.setProperty("filePath", dstFile.getAbsolutePath());
        }
        if (error != null) {
            // Uses the same mapping as the export alarm, so an ErrnoException is reported as its
            // negated errno.
            int errorCode = getErrorCode(error);
            builder.setProperty("errorCode", "" + errorCode);
            String stack = Throwables.toString(error);
            builder.setProperty("errorMessage", stack);
        }
        send(builder);
    }
}
