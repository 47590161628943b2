/*
 * Reports image, poster and video upload events during publishing as analytics hits, and reports
 * failures to the alarm monitor and as a separate control hit. Each start method stores an
 * elapsedRealtime timestamp on the ShareVideoInfo, and the matching success or error method
 * subtracts it to get the elapsed time. Start must therefore run first on the same object.
 * Otherwise the duration is measured from whatever value the field already held. Poster and video
 * hits get the video's url parameters and identifiers from onPublishEvent. Every error method also
 * calls commitFailure, which turns the throwable into a code and message.
 */
package com.taobao.taopai.business.ut;

import android.os.SystemClock;
import android.util.Log;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.tao.log.TLog;
import com.taobao.taopai.business.module.upload.UploaderTaskException;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.uploader.export.TaskError;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.Map;
import java.util.concurrent.CancellationException;

/**
 * alarm scope: singleton
 */
public final class PublishModuleTracker extends ModuleTracker {

    /**
     * Declares no constructor, so it uses ModuleTracker's default page "Page_Taopai" and its spm.
     */
    public static final PublishModuleTracker TRACKER = new PublishModuleTracker();

    public final void onImageUploadError(Throwable err) {
        // Image uploads are untimed and carry none of the video fields, so only the exposure name
        // tells success from failure.
        sendExposure("image_upload-failed");
        commitFailure("Image_Upload", err);
    }

    public final void onImageUploadSuccess() {
        sendExposure("image_upload-succeed");
    }

    public final void onPosterUploadError(ShareVideoInfo videoInfo, Throwable err) {
        // Milliseconds since onPosterUploadStart stamped posterUploadStartTime. elapsedRealtime is
        // monotonic, so changes to the wall clock do not distort it.
        final long time = SystemClock.elapsedRealtime() - videoInfo.posterUploadStartTime;
        sendPublishResultEvent("upload_cover-failed", videoInfo, err, time);
        commitFailure("Image_Publish", err);
    }

    public final void onPosterUploadSuccess(ShareVideoInfo videoInfo) {
        final long time = SystemClock.elapsedRealtime() - videoInfo.posterUploadStartTime;
        sendPublishResultEvent("upload_cover-succeed", videoInfo, null, time);
    }

    public final void onPosterUploadStart(final ShareVideoInfo videoInfo) {
        // The timestamp is written before the begin hit is built, so the hit's own cost is counted
        // in the upload duration.
        videoInfo.posterUploadStartTime = SystemClock.elapsedRealtime();
        final UTHitBuilders.UTHitBuilder builder = onPublishEvent("upload_cover-begin", videoInfo);
        send(builder);
    }

    public final void onVideoUploadError(ShareVideoInfo video, Throwable err) {
        final long time = SystemClock.elapsedRealtime() - video.videoUploadStartTime;
        sendPublishResultEvent("upload_video-failed", video, err, time);
        commitFailure("Video_Upload", err);
        // Logged after the alarm so the failure is reported even if the log line is lost.
        TLog.loge("Taopai", "onVideoUploadError");
    }

    public final void onVideoUploadSuccess(ShareVideoInfo video) {
        final long time = SystemClock.elapsedRealtime() - video.videoUploadStartTime;
        sendPublishResultEvent("upload_video-succeed", video, null, time);
        TLog.loge("Taopai", "onVideoUploadSuccess");
    }

    public final void onVideoUploadStart(ShareVideoInfo video) {
        video.videoUploadStartTime = SystemClock.elapsedRealtime();
        final UTHitBuilders.UTHitBuilder builder = onPublishEvent("upload_video-begin", video);
        send(builder);
    }

    /**
     * Builds an exposure hit from the ModuleTracker and adds the publish context. The video and
     * poster events all go through here, so they share one property set.
     */
    private UTHitBuilders.UTHitBuilder onPublishEvent(String uiName, ShareVideoInfo videoInfo) {
        UTHitBuilders.UTHitBuilder builder = onExposure(uiName);
        // The url parameters are set first. When a key matches one of the fixed properties below,
        // the fixed value is the one set last.
        Map<String, String> map = videoInfo.urlParams;
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                builder.setProperty(entry.getKey(), entry.getValue());
            }
        }

        builder.setProperty("videoId", videoInfo.videoId)
               .setProperty("fileId", videoInfo.fileId)
               .setProperty("srcScene", videoInfo.srcScene)
               .setProperty("templateId", videoInfo.templateId)
               .setProperty("itemId", videoInfo.itemIds)
               .setProperty("bizScene", videoInfo.bizScene)
               .setProperty("bizCode", videoInfo.mUploadVideoBizCode)
               .setProperty("bizType", videoInfo.mBizType)
               .setProperty("session", videoInfo.session);

        return builder;
    }

    private void sendPublishResultEvent(String uiName,
                               ShareVideoInfo video,
                               Throwable err,
                               long time) {
        UTHitBuilders.UTHitBuilder builder = onPublishEvent(uiName, video);
        // The duration is sent as a decimal string, for example 1500 ms becomes "1500".
        builder.setProperty("elapsedTime", "" + time);
        // Success callers pass null for err, so only failed events carry errorMsg.
        if (err != null) {
            builder.setProperty("errorMsg", err.getMessage());
        }

        send(builder);
    }

    /**
     * Picks the code and message from the throwable type. Example: a plain exception with message
     * "timeout" gives code "3" and message " : timeout". A CancellationException gives code "0"
     * and message "onCancel". An UploaderTaskException keeps code "3" and uses its TaskError code
     * as the message.
     */
    private void commitFailure(String event, Throwable err) {
        String code = "3";
        String msg = "";
        if (err instanceof UploaderTaskException) {
            final UploaderTaskException e = (UploaderTaskException)err;
            final TaskError error = e.error;
            // Only the uploader's error code is kept in the message, not the exception's own
            // message.
            msg += " : " + error.code;
        } else if (err instanceof CancellationException) {
            code = "0";
            msg = "onCancel";
        } else {
            msg += " : " + err.getMessage();
        }

        // The same code and message go to the AppMonitor alarm, the control hit below and the
        // error log, so the three records can be matched.
        AppMonitor.Alarm.commitFail("Page_TaoPai", event, "", code, msg);
        // The control hit is sent on the default UT tracker under "TaoPaiSDK", not under this
        // tracker's page.
        final UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTControlHitBuilder("TaoPaiSDK");
        builder.setProperty("_field_arg1", "error_event");
        builder.setProperty("event", event);
        builder.setProperty("arg", "");
        builder.setProperty("code", code);
        builder.setProperty("message", msg);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());

        TLog.loge("Taopai_Error", "event = " + event + ", code = " + code + ", msg = " + msg);
        // Logs the full stack trace separately, because the message above holds only the short
        // text or code.
        TLog.loge("Taopai_Error", "event = " + event + ", error = " + Log.getStackTraceString(err) + ", m = ");
    }
}
