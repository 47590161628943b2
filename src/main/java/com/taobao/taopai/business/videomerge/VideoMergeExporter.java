/*
 * Exports a session's project as a video file and delivers the result to an IExportCallBack. In
 * some cases start reuses the imported video directly, copying it on Android Q and later when
 * config enables that. Otherwise it configures the project and hands it to a transcoder proxy when
 * nothing was edited, or to a compositor proxy when it was. A forced fast mode and a bit rate cap
 * are derived from params, config and the original file before the proxy starts. The proxy created
 * by start is the one cancel stops.
 */
package com.taobao.taopai.business.videomerge;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.android.os.BuildCompat;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.util.IOUtil;
import com.taobao.taopai.business.util.MediaUtil;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.media.android.MediaMetadataSupport;
import com.taobao.taopai.util.FileUtil;
import com.taobao.taopai2.common.UTHelper;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * 视频导出：满足条件时直接使用原视频，否则重新转码或合成
 */
public final class VideoMergeExporter {
    /**
     * 实际进行视频转码工作的代理类
     */
    private VideoCompositorProxy mVideoCompositorProxy;
    private VideoTranscoderProxy mVideoTranscoderProxy;
    /**
     * 上下文
     */
    final Context mContext;
    private IExportCallBack mCallBack;

    private VideoMergeExporter(Context context) {
        mContext = context;
    }

    /**
     * Both dispatchers skip silently when no callback was set. CopyResultForwarder uses them on
     * the copy path.
     */
    static void dispatchComplete(VideoMergeExporter exporter, String path) {
        IExportCallBack callBack = exporter.mCallBack;
        if (callBack != null) {
            callBack.onComplete(path);
        }
    }

    static void dispatchError(VideoMergeExporter exporter, Exception e) {
        IExportCallBack callBack = exporter.mCallBack;
        if (callBack != null) {
            callBack.onError(e);
        }
    }

    /**
     * Each start call creates at most one proxy, so at most one branch cancels. Before start, or
     * on the direct path, this does nothing.
     */
    public final void cancel() {
        if (mVideoCompositorProxy != null) {
            mVideoCompositorProxy.cancel();
        } else if (mVideoTranscoderProxy != null) {
            mVideoTranscoderProxy.cancel();
        }
    }

    public final void start(
        final SessionBootstrap sessionBootstrap,
        SessionClient sessionClient,
        TaopaiParams taopaiParams,
        IExportCallBack callback) {
        // Missing session objects end the call without any callback, so a caller waiting for a
        // result gets none.
        if (sessionBootstrap == null ||
            sessionClient == null) {
            return;
        }
        mCallBack = callback;
        //获取项目
        Project project = sessionClient.getProject();
        // Direct export needs the project to qualify under the import size limit, no video preset,
        // and an imported video that was not edited.
        if (ProjectCompat.isDirectExport(project, IOUtil.getMaxImportSize(taopaiParams))
            && TextUtils.isEmpty(taopaiParams.videoPreset)
            && !ProjectCompat.isImportVideoEdited(project)) {
            final long importVideoId = ProjectCompat.getOrgVideoId(project);
            // The copy into a new output file runs on the thread pool and reports back through
            // CopyResultForwarder. So onComplete arrives asynchronously here, but synchronously in
            // the else branch.
            if (OrangeUtil.isOpenAndroidQCopyFile() && BuildCompat.isAtLeastQ() && importVideoId > 0) {
                final Context context = mContext;
                CopyResultForwarder copyCallback = new CopyResultForwarder(this, project);
                final File outTempFile = MediaUtil.createVideoOutputPath(context);
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new VideoMergeHelper.CopyVideoToFileRunnable(importVideoId, context, outTempFile, copyCallback));
            } else {
                String outputFile = ProjectCompat.getOrgVideoPath(project);
                if (null != mCallBack) {
                    mCallBack.onComplete(outputFile);
                }
            }

            // A "direct" analytics event with business line and scene is sent for both direct
            // outcomes, even before the copy has finished.
            final String bizLine = taopaiParams.bizLine;
            final String scene = taopaiParams.bizScene;
            final UTHitBuilders.UTCustomHitBuilder builder = UTHelper.createCustomHitBuilder("video_merge",
                    "TaoPaiSDK", "event", "direct");
            builder.setProperty("biz_line", bizLine);
            builder.setProperty("biz_scene", scene);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
            Log.i("VideoMergeExporter", "Video Export Direct");
        } else {
            project.setVideoEncodeQuality(taopaiParams.getPublishVideoQuality());

            // Unless config force-closes this, a project merged from the original video has its
            // first track pointed back at the original path, when that path is known.
            if (!OrangeUtil.getBooleanConfig("force_close_merge_byoriginal_video", false) && ProjectCompat.isMergeByOriginalVideo(project)) {
                if (!TextUtils.isEmpty(ProjectCompat.getOrgVideoPath(project))) {
                    ProjectCompat.getVideoTrackByIndex(project, 0).setPath(ProjectCompat.getOrgVideoPath(project));
                }
            }

            boolean hadOptimize = false;
            int forceUltraFastSeconds = taopaiParams.getForceUltraFastDuration();
            // For example, a limit of 60 seconds and a 65000 ms first track give 65 s, so fast
            // mode is forced. Any metadata failure leaves it off.
            if (forceUltraFastSeconds > 0) {
                try {
                    String videoPath = ProjectCompat.getVideoTrackByIndex(project, 0).getPath();
                    long duration = MediaMetadataSupport.getDurationMillis(videoPath);
                    long durationSeconds = TimeUnit.MILLISECONDS.toSeconds(duration);
                    if (durationSeconds >= forceUltraFastSeconds) {
                        hadOptimize = true;
                    }
                } catch (Exception ignored) {
                }
            }

            final OrangeConfig instance = OrangeConfig.getInstance();
            final long maxFileSize = OrangeUtil.getUploadFileSizeMax(taopaiParams.bizScene, instance);
            final String orgVideoPath = ProjectCompat.getOrgVideoPath(project);
            // -1 means no cap, and the proxy then picks its exporter by the fast-mode flag
            // instead.
            int publishMaxBitRate = -1;
            try {
                // 原视频超过上传大小限制且时长未变时，限制导出码率
                long originDuration = MediaMetadataSupport.getDurationMillis(orgVideoPath);
                // The cap applies only when the original file is larger than the scene's upload
                // limit and the project duration still equals the original's. Failures are printed
                // and leave no cap.
                if (FileUtil.getFileSize(orgVideoPath) > maxFileSize && ProjectCompat.getDurationMillis(project) == originDuration) {
                    publishMaxBitRate = OrangeUtil.getExportMaxBitRate();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An unedited project goes to the transcoder proxy, an edited one to the compositor
            // proxy. Each is given a newly created output path and the same options.
            if (ProjectCompat.isNotEdited(project)) {
                final Context context = mContext;

                mVideoTranscoderProxy = new VideoTranscoderProxy(context, mCallBack);
                sessionClient.getProject();
                mVideoTranscoderProxy.start(sessionBootstrap, sessionClient, MediaUtil.createVideoOutputPath(context), hadOptimize, publishMaxBitRate);
            } else {
                final Context context = mContext;

                mVideoCompositorProxy = new VideoCompositorProxy(context, mCallBack);
                sessionClient.getProject();
                mVideoCompositorProxy.start(sessionBootstrap, sessionClient, MediaUtil.createVideoOutputPath(context), hadOptimize, publishMaxBitRate);
            }
        }
    }

    /**
     * Each call returns a new exporter with no callback yet; start sets it.
     */
    public static VideoMergeExporter obtain(Context context) {
        return new VideoMergeExporter(context);
    }

    /**
     * Hands the result of copying the original video on to the exporter's callback.
     */
    private static final class CopyResultForwarder implements VideoMergeHelper.OnTPMergeManagerCallback {

        final VideoMergeExporter exporter;
        final Project project;

        CopyResultForwarder(VideoMergeExporter exporter, Project project) {
            this.exporter = exporter;
            this.project = project;
        }

        @Override
        public void onComplete(String path) {
            VideoMergeExporter.dispatchComplete(exporter, path);
        }

        @Override
        public void onAndroidQCopyFail(Exception e) {
            VideoMergeExporter.dispatchError(exporter, e);
        }
    }
}
