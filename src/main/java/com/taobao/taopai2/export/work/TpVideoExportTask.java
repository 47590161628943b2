/*
 * Exports one local video for a business caller. It decides whether the file must be re-encoded,
 * compresses it through either a compositor session or VideoTransferProxy, then uploads or
 * publishes the result and posts progress, success or failure to an ITpMediaExportListener through
 * UIPoster. setParams stores the inputs and export chooses the route; each compression route hands
 * its output, or on some failures the original file, to doUploadOrPublish. That method either
 * uploads the video and then the cover (no publish biz code), or submits both for publishing in
 * one call. mCurrentProgress is shared by every phase so the listener sees one 0–100 scale, where
 * compression fills up to 70 and upload the rest. Publish failures and the compositor's
 * last-resort failure go through onFail, which may retry once and records stats, while upload-only
 * failures call notifyError directly.
 */
package com.taobao.taopai2.export.work;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;


import com.alibaba.fastjson.JSON;
import com.alibaba.marvel.java.ExportMonitor;
import com.alibaba.marvel.java.VideoEncodeFormat;
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.taobao.monitor.impl.util.TopicUtils;
import com.taobao.tao.log.TLog;
import com.taobao.taopai.business.media.VideoTransferConfig;
import com.taobao.taopai.business.media.VideoTransferProxy;
import com.taobao.taopai.business.module.upload.UploadBizResult;
import com.taobao.taopai.business.module.upload.UploaderTaskException;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.share.UnifiedPublishResult;
import com.taobao.taopai.business.session.DefaultSessionBootstrap;
import com.taobao.taopai.business.session.DefaultSessionClient;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.business.ut.TpVideoInfo;
import com.taobao.taopai.business.ut.VideoParseUtils;
import com.taobao.taopai.business.videomerge.IExportCallBack;
import com.taobao.taopai.business.videomerge.VideoCompositorProxy;
import com.taobao.taopai.common.UIPoster;
import com.taobao.taopai.embed.NavSupport;
import com.taobao.taopai.engine.EngineModule;
import com.taobao.taopai.material.filecache.PathConfig;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.taopai.orange.TpSdkOrangeHelper;
import com.taobao.taopai.util.ContextUtil;
import com.taobao.taopai.util.FileUtil;
import com.taobao.taopai2.TpUploadError;
import com.taobao.taopai2.common.UTHelper;
import com.taobao.taopai2.export.ITpMediaExportListener;
import com.taobao.tixel.android.media.MediaMetadataSupport;
import com.taobao.tixel.dom.v1.TrackGroup;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Fields used here but not declared here (mOriginPath, mMaxUploadSize, mCurrentTask, mIsCancel,
 * mTaskListener, mIsHadRetry, mOutputMaxResolution and others) are inherited from
 * BaseMediaExportTaskTask.
 */
final class TpVideoExportTask extends BaseMediaExportTaskTask {
    private static final String TAOPAI_MODULE = "Taopai";
    private static final String TAG = "TpMediaExport";

    /**
     * mCoverPath is not fixed after setParams: doUploadOrPublish may replace it with a frame taken
     * from the video, and onFail may replace it with a re-exported or regenerated image before
     * retrying.
     */
    private String mTitle;
    private String mCoverPath;
    private String mCoverBizCode;
    /**
     * An empty mPublishBizCode selects upload-only mode in doUploadOrPublish; any other value
     * selects publish mode.
     */
    private String mPublishBizCode;

    /**
     * Displayed size after rotation, filled by getVideoSize and reported in the upload result and
     * in the success and failure stats.
     */
    private int mWidth;
    private int mHeight;

    /**
     * The only keys read are VIDEO_START_TIME and VIDEO_END_TIME, used when they hold Long values
     * in microseconds; the presence of VIDEO_START_TIME alone forces compression.
     */
    private Map<String, Object> mExtraMap;

    /**
     * Set on the first compositor error so later error callbacks from the same compositor are
     * ignored.
     */
    private boolean mIsStatCompressError = false;

    /**
     * Built only in upload-only mode, with the video fields filled after the video upload and
     * posterImageUrl filled after the cover upload.
     */
    private UnifiedPublishResult mExportResult;

    /**
     * Set by generateVideoCoverPath when it fails (-9990 or -9989) and read by
     * statCoverGenerateFail; they stay at -1 and "" until such a failure happens.
     */
    private int mErrorCode = -1;
    private String mErrorMsg = "";

    /**
     * Snapshots taken just before submitVideo; onFail compares them with the current times to tell
     * whether a file changed during the upload.
     */
    private long mCoverLastModifyTime;
    private long mVideoFileLastModifyTime;
    /**
     * mIsCoverUploaded adds 5 to publish progress, mIsCompress moves publish progress to start at
     * 70, and mCurrentProgress holds the last value posted so that repeats are not posted again.
     */
    boolean mIsCoverUploaded;
    boolean mIsCompress;
    int mCurrentProgress;

    /**
     * Cached parse of the original video; it can stay null when parsing fails, in which case
     * getVideoSize falls back to MediaFormat.
     */
    private TpVideoInfo.Info mVideoInfo;
    /**
     * The last converted failure, kept across the retry so that a later success can report why the
     * first attempt failed.
     */
    private TpUploadError mLastError;

    /**
     * Set by export; the success and failure stats measure elapsed time from here, across
     * compression and any retry.
     */
    private long mStartTime;

    @Override
    public void cancel() {
        TLog.loge(TAOPAI_MODULE, TAG, "video upload cancel ");
        // Only the current upload Disposable is disposed. A running compression keeps going, and
        // its completion callbacks see mIsCancel and report onExportCancel instead of starting an
        // upload. The manager is told the task is done right away.
        if (this.mCurrentTask != null && !this.mCurrentTask.isDisposed()) {
            this.mCurrentTask.dispose();
        }
        this.mIsCancel = true;
        if (this.mTaskListener != null) {
            ((TpMediaExportTaskManager) TpVideoExportTask.this.mTaskListener).onExportDone(TpVideoExportTask.this);
        }
    }

    @Override
    public void export() {
        TLog.loge(TAOPAI_MODULE, TAG, "video export start");
        // isParamsInValid comes from the base class; when it returns true, export returns without
        // telling the listener anything.
        if (isParamsInValid()) {
            TLog.loge(TAOPAI_MODULE, TAG, "export fail, input params is invalid");
            return;
        }
        TLog.loge(TAOPAI_MODULE, TAG, "video export start, path = "+mOriginPath + ", fileSize = " + new File(mOriginPath).length());

        this.mStartTime = System.currentTimeMillis();
        this.mIsCancel = false;
        if (isNeedCompress()) {
            // The config value is either "*" for every device or a brand list that defaults to
            // "OPPO,oppo". The check is a substring test on the raw string, so brand "oppo"
            // matches the default, and so does any brand that appears inside the string.
            String marvelBrands = TpSdkOrangeHelper.getConfig("export_video_by_marvel", "OPPO,oppo");
            boolean useMarvel = TextUtils.equals("*", marvelBrands) || marvelBrands.contains(Build.getBRAND());
            if (useMarvel) {
                Log.i(TAG, "Video compress by marvel");
                TLog.loge(TAOPAI_MODULE, TAG, "video compress start by marvel ");
                // isNeedCompress usually loaded mVideoInfo during its HEVC check; it is still null
                // when that check is turned off or when the size or cut rule returned first.
                if (mVideoInfo == null) {
                    mVideoInfo = VideoParseUtils.getSimpleVideoInfo(mOriginPath);
                }
                compressByMarvel();
            } else if (EngineModule.initialize()) {
                Log.i(TAG, "Video compress by taopai");
                TLog.loge(TAOPAI_MODULE, TAG, "video compress start by taopai ");
                // Start time for the merge success or failure stats that the compositor callbacks
                // below report.
                final long currentTimeMillis = System.currentTimeMillis();

                // Builds an editing session whose project holds only the original video as a
                // track, with the canvas set to the target size from getVideoSize, which also
                // fills mWidth and mHeight.
                SessionBootstrap bootstrap = Sessions.bootstrap(mContext, new Intent(), null);
                SessionClient client = ((DefaultSessionBootstrap) bootstrap).createSessionClient();

                Project project = ((DefaultSessionClient) client).getProject();
                ProjectCompat.addVideoTrack(project, mOriginPath);
                Pair<Integer, Integer> sizeArray = getVideoSize();
                project.getDocument().setCanvasSize(sizeArray.first, sizeArray.second);

                // An empty biz info map is passed to the session client.
                HashMap<String, String> hashMap = new HashMap<>();
                ((DefaultSessionClient) client).setBizInfo(hashMap);

                // A cut is applied only when VIDEO_START_TIME is present. A missing or non-Long
                // value leaves start or end at 0 here, while compressByMarvel passes -1 as its
                // default end.
                if (mExtraMap != null && mExtraMap.containsKey("VIDEO_START_TIME")) {
                    try {
                        long startTimeUs = 0;
                        long endTimeUs = 0;
                        if (mExtraMap.get("VIDEO_START_TIME") instanceof Long) {
                            startTimeUs = (long) mExtraMap.get("VIDEO_START_TIME");
                        }
                        if (mExtraMap.get("VIDEO_END_TIME") instanceof Long) {
                            endTimeUs = (long) mExtraMap.get("VIDEO_END_TIME");
                        }
                        TrackGroup videoTrackGroup = ProjectCompat.getVideoTrackGroup(project.getDocument());
                        ProjectCompat.setVideoTimeRangeUs(project.getDocument(), videoTrackGroup, startTimeUs, endTimeUs);
                    } catch (Exception e) {
                        // A failure while setting the range is only logged, and compression still
                        // starts.
                        TLog.loge(TAOPAI_MODULE, TAG, "setVideCutTime error " + e.getMessage());
                    }
                }

                VideoCompositorProxy compositor = new VideoCompositorProxy(mContext, new IExportCallBack() {
                    @Override
                    public void onError(Exception e) {
                        String errorCode;
                        String errorMsg;
                        // Pipeline errors keep their own code; any other exception is reported as
                        // -9997.
                        if (e instanceof MediaPipelineException) {
                            MediaPipelineException mediaError = (MediaPipelineException)e;
                            errorCode = String.valueOf(mediaError.getCode());
                            errorMsg = mediaError.getMessage();
                        } else {
                            errorCode = String.valueOf(-9997);
                            errorMsg = e.getMessage();
                        }
                        TLog.loge(TAOPAI_MODULE, TAG, "video compress error " + errorCode + "|" + errorMsg + ", isTaopai = " + true);
                        // Only the first error is acted on, because the flag is set just after the
                        // stats are sent.
                        if (!mIsStatCompressError) {
                            UTHelper.statVideoMergeFail(mBizLine, mBizScene, errorCode, errorMsg, System.currentTimeMillis() - currentTimeMillis);
                            if (!TpVideoExportTask.this.mIsStatCompressError) {
                                TpVideoExportTask.this.mIsStatCompressError = true;
                            }
                            // With the upload optimization config on, the engine failure falls
                            // back to compressByMarvel, which loads mVideoInfo itself when needed.
                            if (TpSdkOrangeHelper.isOpenVideoUploadOptimize()) {
                                TLog.loge(TAOPAI_MODULE, TAG, "video compress by marvel ");
                                compressByMarvel();
                                return;
                            }
                            // Otherwise the original is sent unchanged when it is smaller than
                            // mMaxUploadSize, which covers videos that went to compression only
                            // for a cut or for HEVC.
                            File file = new File(mOriginPath);
                            if (file.length() < mMaxUploadSize) {
                                TLog.loge(TAOPAI_MODULE, TAG, "video upload use origin Path " + mOriginPath);
                                doUploadOrPublish(mOriginPath);
                                return;
                            }
                            if (TpVideoExportTask.this.mTaskListener != null) {
                                ((TpMediaExportTaskManager) TpVideoExportTask.this.mTaskListener).onExportDone(TpVideoExportTask.this);
                            }
                            // A file too large to send unchanged ends in onFail with -9997, which
                            // records failure stats and notifies the listener. Its retry needs the
                            // optimization config, and that config was off for this line to be
                            // reached.
                            TpVideoExportTask.this.onFail(mOriginPath, -9997, e);
                        }
                    }

                    @Override
                    public void onComplete(String exportPath) {
                        UTHelper.statVideoMergeSuccess(mBizLine, mBizScene, System.currentTimeMillis() - currentTimeMillis);
                        TLog.loge(TAOPAI_MODULE, TAG, "compress succeed, path = " + exportPath);
                        // A cancel during compression takes effect here: the compressed file
                        // exists but is not uploaded.
                        if (mIsCancel) {
                            UIPoster.post(()-> mExportListener.onExportCancel());
                        } else {
                            // mIsCompress makes the publish progress continue from 70, after the
                            // compression share.
                            mIsCompress = true;
                            doUploadOrPublish(exportPath);
                        }
                    }

                    @Override
                    public void onProgress(final float progress) {
                        // progress is scaled by 70 so that compression fills 0–70; for example,
                        // 0.5 gives 35. A post is made only when the whole-number value changes.
                        final int progress2 = (int) (progress * 70.0f);
                        if (progress2 != mCurrentProgress) {
                            Log.i(TAG, "compress progress = " + mCurrentProgress + ", " + progress2);
                            mCurrentProgress = progress2;
                            UIPoster.post(()-> mExportListener.onExportProgress(progress2));
                        }
                    }
                });
                // The output name is derived from the original path's hashCode, so this route and
                // compressByMarvel write to the same file for a given input.
                File exportFile = new File(PathConfig.getVideoOutputPath(mContext, mOriginPath.hashCode()));
                compositor.start(bootstrap, client, exportFile, true, TpSdkOrangeHelper.getExportMaxBitRate());
            } else {
                // When the engine fails to initialize, no upload is tried, even if the file is
                // small enough to send unchanged.
                Log.e(TAG, "compress fail ,so is not ready");
                TLog.loge(TAOPAI_MODULE, TAG, "compress fail ,so is not ready");
                if (mExportListener != null) {
                    UIPoster.post(()-> {
                        mExportListener.onExportFail(mOriginPath, -9994, "video compress fail", "so load fail");
                    });
                }
            }
        } else {
            // No compression: getVideoSize runs only to fill mWidth and mHeight for the result and
            // stats, and its Pair is discarded.
            this.getVideoSize();
            doUploadOrPublish(mOriginPath);
        }
    }

    /**
     * Three reasons force re-encoding, checked in this order: a file larger than mMaxUploadSize in
     * bytes, a requested cut (the VIDEO_START_TIME key, whatever its value), or an HEVC stream
     * while the export_video_265_compress config is "true", which is its default. File.length
     * returns 0 for a missing file, so the size rule never fires for one. As a side effect, the
     * HEVC check caches mVideoInfo for getVideoSize and compressByMarvel.
     */
    public boolean isNeedCompress() {
        if (!TextUtils.isEmpty(mOriginPath)) {
            File file = new File(mOriginPath);
            if (file.length() > mMaxUploadSize) {
                TLog.loge(TAOPAI_MODULE, TAG, "video compress , because it is over size");
                return true;
            }
        }
        if (mExtraMap != null && mExtraMap.containsKey("VIDEO_START_TIME")) {
            return true;
        }
        boolean is265 = TextUtils.equals(TpSdkOrangeHelper.getConfig("export_video_265_compress", "true"), "true");
        if (is265) {
            if (this.mVideoInfo == null) {
                this.mVideoInfo = VideoParseUtils.getSimpleVideoInfo(this.mOriginPath);
            }
            // If parsing fails, mVideoInfo stays null, the HEVC rule does not apply, and the
            // marvel branch of export parses again.
            if (this.mVideoInfo != null && TextUtils.equals("video/hevc", this.mVideoInfo.videoEncode)) {
                TLog.loge(TAOPAI_MODULE, TAG, "video compress , because it is H265 ");
                return true;
            }
        }
        return false;
    }

    /**
     * Must run before export. It only stores the inputs, without checking them; bgImgPath becomes
     * the cover path, and maxUploadSize is compared with file lengths in bytes.
     */
    public void setParams(Context context, String title, String bgImgPath, String videoPath, int maxUploadSize, String coverBizCode, String bizCode, String publishBizCode, Map<String, Object> extraMap, ITpMediaExportListener listener) {
        this.mContext = context;
        this.mOriginPath = videoPath;
        this.mBizCode = bizCode;
        this.mExportListener = listener;
        this.mTitle = title;
        this.mCoverPath = bgImgPath;
        this.mCoverBizCode = coverBizCode;
        this.mPublishBizCode = publishBizCode;
        this.mMaxUploadSize = maxUploadSize;
        this.mExtraMap = extraMap;
        TLog.loge(TAOPAI_MODULE, TAG, "mPublishBizCode = " + mPublishBizCode);
    }

    /**
     * The common end of the success routes in export and compressByMarvel and of the retry in
     * onFail, with the mode chosen by mPublishBizCode. videoPath is either the compressed output
     * or the original, and both success callbacks report mOriginPath to the listener.
     */
    private void doUploadOrPublish(String videoPath) {

        if (TextUtils.isEmpty(this.mPublishBizCode)) {
            // Upload-only mode. When the net-error config is on (the default), a missing network
            // fails at once with -9993 before any request is made.
            boolean isEnableNetError = TextUtils.equals(TpSdkOrangeHelper.getConfig("export_net_error_handle", "true"), "true");
            if (isEnableNetError && !ContextUtil.isNetworkConnected(this.mContext)) {
                notifyError(-9993, "net error", "");
                return;
            }
            TLog.loge(TAOPAI_MODULE, TAG, "video upload start " + videoPath);
            // A fresh result object per attempt, filled in two steps: the video fields after the
            // video upload and posterImageUrl after the cover.
            this.mExportResult = new UnifiedPublishResult();
            this.mCurrentTask = DataService.newInstance().sendVideo(videoPath, this.mBizCode, new Observer<Integer>() {
                @Override
                public void onSubscribe(Disposable d) {
                }
                @Override
                public void onError(final Throwable e) {
                    if (TpVideoExportTask.this.mTaskListener != null) {
                        ((TpMediaExportTaskManager) TpVideoExportTask.this.mTaskListener).onExportDone(TpVideoExportTask.this);
                    }
                    TLog.loge(TAOPAI_MODULE, TAG, "video upload error = " + e.getMessage());
                    notifyError(-9996, "", e.getMessage());
                }
                @Override
                public void onComplete() {
                }
                @Override
                public void onNext(Integer progress) {
                    // A value of -1 from the progress stream means a network error; the listener
                    // gets -9993 and the subscription is left as it is.
                    if (progress == -1) {
                        notifyError(-9993, "net error", "");
                        return;
                    }
                    // In this mode the video upload fills 0–90 (for example, 50 gives 45), and the
                    // cover upload below fills 90–100.
                    int progress2 = (int) (progress * 0.9f);
                    if (progress2 != mCurrentProgress) {
                        TpVideoExportTask.this.mCurrentProgress = progress2;
                        UIPoster.post(()-> mExportListener.onExportProgress(mCurrentProgress));
                    }
                }
            }).subscribe((taskResult, error) -> {
                // The BiConsumer receives either a result or an error; a null result falls through
                // to the failure branch below.
                if (taskResult != null) {
                    // The upload's biz result is a JSON string that fastjson maps to
                    // UploadBizResult for the media cloud file id, which is null when parsing
                    // yields nothing.
                    UploadBizResult bizResult = JSON.parseObject(taskResult.getBizResult(), UploadBizResult.class);
                    mExportResult.videoFileId = bizResult != null ? bizResult.mediaCloudFileId : null;
                    mExportResult.videoUrl = taskResult.getFileUrl();
                    mExportResult.width = mWidth;
                    mExportResult.height = mHeight;

                    TLog.loge(TAOPAI_MODULE, TAG, "video upload success, path = " + videoPath + ", url = " + this.mExportResult.videoUrl + ", fileId = " + this.mExportResult.videoFileId);
                    // The cover is sent only after the video succeeds, and its Disposable replaces
                    // the video's in mCurrentTask so that cancel reaches the step in flight. In
                    // this mode mCoverPath is sent as given, with no suffix check and no generated
                    // frame.
                    TpVideoExportTask.this.mCurrentTask = DataService.newInstance().sendImage(TpVideoExportTask.this.mCoverPath, TpVideoExportTask.this.mCoverBizCode, new Observer<Integer>() {

                        @Override
                        public void onSubscribe(Disposable disposable) {
                        }

                        @Override
                        public void onNext(Integer integer) {
                            if (integer == -1) {
                                notifyError(-9993, "net error", "");
                                return;
                            }
                            // Cover progress maps to 90–100; for example, 50 gives 95.
                            int progress = (int) (integer * 0.1f) + 90;
                            if (progress != mCurrentProgress) {
                                Log.i(TAG, "upload progress = " + progress);
                                TpVideoExportTask.this.mCurrentProgress = progress;
                                UIPoster.post(()-> mExportListener.onExportProgress(mCurrentProgress));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            TLog.loge(TAOPAI_MODULE, TAG, "video upload error = " + e.getMessage());
                            if (TpVideoExportTask.this.mTaskListener != null) {
                                ((TpMediaExportTaskManager) TpVideoExportTask.this.mTaskListener).onExportDone(TpVideoExportTask.this);
                            }
                            notifyError(-9996, "", e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    }).subscribe((coverResult, coverError) -> {
                        // The manager is told the task is done before either outcome is posted to
                        // the listener.
                        if (mTaskListener != null) {
                            ((TpMediaExportTaskManager) mTaskListener).onExportDone(TpVideoExportTask.this);
                        }
                        if (coverResult != null) {
                            TLog.loge(TAOPAI_MODULE, TAG, "upload video success, file url = " + coverResult.getFileUrl() + ", path = " + mOriginPath);
                            mExportResult.posterImageUrl = coverResult.getFileUrl();
                            UIPoster.post(() -> {
                                mExportListener.onExportProgress(100);
                                mExportListener.onExportSucceed(mOriginPath, null, mExportResult);
                            });
                        } else {
                            // -9998 marks a cover failure in upload-only mode.
                            TLog.loge(TAOPAI_MODULE, TAG, "upload video fail, error = " + coverError.getMessage() + ", path = " + mOriginPath);
                            notifyError(-9998, "", coverError.getMessage());
                        }
                    });
                    return;
                }
                // A video upload failure in upload-only mode is reported with -9996 through
                // notifyError, without onFail's retry or stats.
                if (TpVideoExportTask.this.mTaskListener != null) {
                    ((TpMediaExportTaskManager) TpVideoExportTask.this.mTaskListener).onExportDone(TpVideoExportTask.this);
                }
                TLog.loge(TAOPAI_MODULE, TAG, "upload video fail, error = " + error.getMessage() + ", path = " + mOriginPath);
                notifyError(-9996, "", error.getMessage());
            });
            return;
        }
        // Publish mode. A cover that is empty, or whose name does not end in .jpg, .png or .jpeg
        // (a case-sensitive suffix check), is replaced by a JPEG frame taken from the video being
        // sent.
        if (TextUtils.isEmpty(this.mCoverPath) || (!this.mCoverPath.endsWith(".jpg") && !this.mCoverPath.endsWith(".png") && !this.mCoverPath.endsWith(".jpeg"))) {
            this.mCoverPath = generateVideoCoverPath(videoPath);
        }
        // Both null (no cache directory) and "" (frame capture failed) end here with -9990 through
        // onFail.
        if (TextUtils.isEmpty(this.mCoverPath)) {
            TLog.loge(TAOPAI_MODULE, TAG, "video cover is empty");
            if (mTaskListener != null) {
                mTaskListener.onExportDone(this);
            }
            onFail(videoPath, -9990, null);
            return;
        }
        // Modification times are snapshotted before submission so that onFail can tell whether the
        // cover or the video changed while it was being sent.
        this.mVideoFileLastModifyTime = new File(videoPath).lastModified();
        this.mCoverLastModifyTime = new File(this.mCoverPath).lastModified();
        TLog.loge(TAOPAI_MODULE, TAG, "video upload start " + videoPath
                + ", videoLastModifyTime = " + this.mVideoFileLastModifyTime + ", coverLastModifyTime = " + this.mCoverLastModifyTime);
        // submitVideo takes two progress observers, the first for the video and the second for the
        // cover, plus null as its last argument; the final BiConsumer receives the publish result.
        this.mCurrentTask = DataService.newInstance().submitVideo(this.mTitle, videoPath, this.mCoverPath, this.mBizCode, this.mCoverBizCode, this.mPublishBizCode, new Observer<Integer>() {

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Integer integer) {
                int progress;
                // Compressed videos map the upload to 70–90 (for example, 50 gives 80), and
                // uncompressed ones to 0–95 (50 gives 47). After the cover completes, 5 is added,
                // so 50 becomes 85 or 52.
                if (mIsCompress) {
                    progress = (int) (integer * 0.2f) + 70;
                } else {
                    progress = (int) (integer * 0.95f);
                }
                if (mIsCoverUploaded) {
                    progress += 5;
                }
                if (progress != mCurrentProgress) {
                    TpVideoExportTask.this.mCurrentProgress = progress;
                    // Logged only at whole tens of the raw value, which gives about ten log lines
                    // per upload.
                    if (integer % 10 == 0) {
                        TLog.loge(TAOPAI_MODULE, TAG, "video upload progress = " + integer + ", path = " + videoPath);
                    }
                    UIPoster.post(()-> mExportListener.onExportProgress(mCurrentProgress));
                }
            }

            @Override
            public void onError(final Throwable e) {
                if (TpVideoExportTask.this.mTaskListener != null) {
                    ((TpMediaExportTaskManager) TpVideoExportTask.this.mTaskListener).onExportDone(TpVideoExportTask.this);
                }
                TLog.loge(TAOPAI_MODULE, TAG, "video upload error = " + e.getMessage());
                onFail(videoPath, -9996, e);
            }

            @Override
            public void onComplete() {
            }
        }, new Observer<Integer>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Integer integer) {
                Log.i(TAG, "cover upload progress = " + integer);
            }

            @Override
            public void onError(final Throwable e) {
                TLog.loge(TAOPAI_MODULE, TAG, "video cover upload error = " + e.getMessage());
                if (TpVideoExportTask.this.mTaskListener != null) {
                    ((TpMediaExportTaskManager) TpVideoExportTask.this.mTaskListener).onExportDone(TpVideoExportTask.this);
                }
                // A cover failure in publish mode uses -9991 and goes through onFail, where it may
                // trigger the single retry.
                onFail(videoPath, -9991, e);
            }

            @Override
            public void onComplete() {
                // Enables the +5 progress offset that the video observer applies.
                TpVideoExportTask.this.mIsCoverUploaded = true;
                TLog.loge(TAOPAI_MODULE, TAG, "video cover upload success");
            }
        }, null).subscribe(new BiConsumer<UnifiedPublishResult, Throwable>() {
            @Override
            public void accept(final UnifiedPublishResult result, final Throwable error) {
                // Runs for both outcomes, so the manager is told the task is done first.
                if (TpVideoExportTask.this.mTaskListener != null) {
                    ((TpMediaExportTaskManager) TpVideoExportTask.this.mTaskListener).onExportDone(TpVideoExportTask.this);
                }
                if (result != null) {
                    TLog.loge(TAOPAI_MODULE, TAG, "video upload succeed = " + result.contentId);
                    // Success stats include whether this was the retry and, when an earlier
                    // attempt failed, that attempt's error from mLastError.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("optimize_enable", TpSdkOrangeHelper.isOpenVideoUploadOptimize() ? "1" : "0");
                    map.put("is_retry", (!mIsHadRetry) ? "0" : "1");
                    map.put("video_path", mOriginPath);
                    if (mLastError != null) {
                        map.put("last_error_code", mLastError.errCode);
                        map.put("last_error_sub_code", mLastError.errSubCode);
                        map.put("last_error_msg", mLastError.errMsg);
                    }

                    // The reported size is that of the original file, and the duration runs from
                    // export's start across compression and any retry.
                    UTHelper.statMediaExportSuccess(mBizLine, mBizScene,
                            mBizCode, "video", new File(mOriginPath).length(),
                            System.currentTimeMillis() - mStartTime, mWidth, mHeight, map);
                    UIPoster.post(() -> {
                        mExportListener.onExportProgress(100);
                        mExportListener.onExportSucceed(mOriginPath, null, result);
                    });
                    return;
                }
                // A null result with no error is logged as "no error" and still fails with -9995
                // through onFail.
                TLog.loge(TAOPAI_MODULE, TAG, "video publish error = " + (error != null ? error.getMessage() : "no error") + ", path = " + videoPath);
                onFail(videoPath, -9995, error);
            }
        });
    }

    /**
     * Returns null if the cache directory cannot be made (mErrorCode -9990) and "" if frame
     * extraction or writing fails (-9989); callers test both with TextUtils.isEmpty. mkdir creates
     * only the last directory level: getTaopaiBaseCachePath makes the base cache path.
     */
    private String generateVideoCoverPath(String videoPath) {
        // The cover file is named by the current time in milliseconds, inside a video_thumb folder
        // under the base cache path.
        String imagePath = null, currentTime = String.valueOf(System.currentTimeMillis());
        String coverCachePath = PathConfig.getTaopaiBaseCachePath(mContext) + "video_thumb";
        File coverDirFile = new File(coverCachePath);
        if (!coverDirFile.exists() && !coverDirFile.mkdir()) {
            TLog.loge(TAOPAI_MODULE, TAG, "create dir path fail!");
        } else {
            imagePath = coverCachePath + File.separator + currentTime + ".jpg";
        }
        if (TextUtils.isEmpty(imagePath)) {
            TLog.loge(TAOPAI_MODULE, TAG, "get base dir path fail!");
            mErrorCode = -9990;
            return null;
        }
        // An existing file with that name is returned as it is, without being rewritten.
        File targetCoverFile = new File(imagePath);
        if (targetCoverFile.exists()) {
            TLog.loge(TAOPAI_MODULE, TAG, "video thumb cache exist " + imagePath);
            return imagePath;
        }
        try {
            // A null bitmap makes the compress call throw, which the catch turns into the ""
            // result with -9989.
            Bitmap bitmap = MediaMetadataSupport.getKeyFrame(videoPath, -1, -1, 2);
            FileOutputStream fileOutputStream = new FileOutputStream(targetCoverFile);
            try {
                // The frame is written as a full-quality JPEG, and the stream is closed in finally
                // even when compress throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            } finally {
                fileOutputStream.close();
            }
            TLog.loge(TAOPAI_MODULE, TAG, "cover generate success " + imagePath);
            return imagePath;
        } catch (Exception e) {
            TLog.loge(TAOPAI_MODULE, TAG, "cover generate fail " + e.getMessage());
            mErrorCode = -9989;
            mErrorMsg = e.getMessage();
            return "";
        }
    }

    /**
     * Fills mWidth and mHeight with the displayed size, swapped when the video is rotated, and
     * returns a target canvas size picked by aspect ratio. The source size comes from the cached
     * mVideoInfo when it has positive dimensions, otherwise from the track's MediaFormat, and
     * falls back to 720x1280 only when neither can be read.
     */
    private Pair<Integer, Integer> getVideoSize() {
        int width = 720, height = 1280, rotation = 0;
        if (this.mVideoInfo != null && this.mVideoInfo.width > 0 && this.mVideoInfo.height > 0) {
            width = this.mVideoInfo.width;
            height = this.mVideoInfo.height;
            rotation = this.mVideoInfo.rotation;
            if (rotation != 0) {
                this.mWidth = height;
                this.mHeight = width;
            } else {
                this.mWidth = width;
                this.mHeight = height;
            }
        } else {
            MediaFormat mediaFormat = null;
            try {
                long time = System.currentTimeMillis();
                // mediaFormat is assigned before the rotation is read, so a format without
                // rotation-degrees still supplies width and height below, with rotation left at 0.
                mediaFormat = MediaMetadataSupport.getMediaFormat(mOriginPath);
                rotation = mediaFormat.getInteger("rotation-degrees");
                Log.i(TAG, "get media time = " + (System.currentTimeMillis() - time));
            } catch (Throwable e) {
                TLog.loge(TAOPAI_MODULE, TAG, "get video size error " + e.getMessage());
            }
            this.mWidth = mediaFormat != null ? mediaFormat.getInteger("width") : width;
            this.mHeight = mediaFormat != null ? mediaFormat.getInteger("height") : height;
            // In this branch only a positive rotation swaps the axes, while the mVideoInfo branch
            // swaps on any non-zero value.
            if (rotation > 0) {
                width = this.mWidth;
                this.mWidth = this.mHeight;
                this.mHeight = width;
            }
        }
        // The ratio of the displayed size is compared exactly with 9:16, 16:9, 1:1 and 3:4 using
        // Float.compare, so any ratio that is not an exact match gets the 1080x1920 default.
        float ratio = (((float) this.mWidth) * 1.0f) / ((float) this.mHeight);
        boolean isEnable1080 = TextUtils.equals(TpSdkOrangeHelper.getConfig("export_video_enable_1080", "false"), "true");
        // A base edge of 1080 needs either the 1080 config or mOutputMaxResolution of at least
        // 1080, and both displayed sides above 1080; otherwise it is 720. For example, a 1080x1920
        // portrait video has a width of exactly 1080, so it gets 720, and the 9:16 case returns
        // 720x1280.
        width = (isEnable1080 || mOutputMaxResolution >= 1080) && this.mWidth > 1080 && this.mHeight > 1080 ? 1080 : 720;
        if (Float.compare(ratio, 0.5625f) == 0) {
            height = (16 * width) / 9;
        } else if (Float.compare(ratio, 1.7777778f) == 0) {
            // 16:9 landscape: the base edge becomes the height, so 720 gives 1280x720.
            height = width;
            width = (width * 16) / 9;
        } else if (Float.compare(ratio, 1.0f) == 0) {
            height = width;
        } else if (Float.compare(ratio, 0.75f) == 0) {
            // 3:4 portrait: 720 gives 720x960.
            height = (width * 4) / 3;
        } else {
            // Every other ratio, 4:3 landscape for example, gets this size regardless of the
            // source size or the 1080 settings.
            width = 1080;
            height = 1920;
        }
        return new Pair(Integer.valueOf(width), Integer.valueOf(height));
    }

    /**
     * Re-encodes the original to H.264 with VideoTransferProxy at the size from getVideoSize,
     * optionally cut, then hands the output to doUploadOrPublish.
     */
    private void compressByMarvel() {
        final long currentTimeMillis = System.currentTimeMillis();
        // The engine route's fallback comes here before isNeedCompress has loaded the info; an
        // unreadable video ends the task as a failed frame read does.
        if (mVideoInfo == null && (mVideoInfo = VideoParseUtils.getSimpleVideoInfo(mOriginPath)) == null) {
            if (mTaskListener != null) {
                mTaskListener.onExportDone(this);
            }
            notifyError(-9989, "", "video info unreadable");
            return;
        }
        long startTimeUs = 0, endTimeUs = -1;

        if (mExtraMap != null && mExtraMap.containsKey("VIDEO_START_TIME")) {
            if (mExtraMap.get("VIDEO_START_TIME") instanceof Long) {
                startTimeUs = (long) mExtraMap.get("VIDEO_START_TIME");
            }
            // VIDEO_END_TIME is an absolute end, as in export(). Without a cut, or without a Long
            // end, the end of -1 is passed on.
            if (mExtraMap.get("VIDEO_END_TIME") instanceof Long) {
                endTimeUs = (long) mExtraMap.get("VIDEO_END_TIME");
            }
        }
        String videoOutputPath = PathConfig.getVideoOutputPath(mContext, mOriginPath.hashCode());
        Pair<Integer, Integer> sizeArray = this.getVideoSize();
         // The bit rate comes from the pixel count, the frame rate raised to at least 30, and the
         // duration; for example, 720x1280 gives 921600 pixels. The encoder itself gets the
         // unraised fps.
         int videoBitrate = NavSupport.getMarvelVideoBitrate(sizeArray.first * sizeArray.second, Math.max(mVideoInfo.fps, 30), mVideoInfo.duration);

        TLog.loge(TAOPAI_MODULE, TAG, "compress input width = " + sizeArray.first + ", height = " + sizeArray.second
                + ", fps = " + mVideoInfo.fps + ",bitrate = " + videoBitrate + ",time = " + mVideoInfo.duration);

        VideoTransferConfig.Builder builder = new VideoTransferConfig.Builder();
        builder.setInputPath(mOriginPath);
        builder.setWidth(sizeArray.first);
        builder.setHeight(sizeArray.second);
        builder.setVideoFps(mVideoInfo.fps);
        builder.setVideoBps(videoBitrate);
        builder.setStartTime(startTimeUs);
        builder.setEndTime(endTimeUs);
        builder.setOutputVideoFormat(VideoEncodeFormat.H264);
        builder.setOutPutPath(videoOutputPath);
        VideoTransferConfig config = builder.build();

        VideoTransferProxy proxy = new VideoTransferProxy();
        // Reported as the compositor's callbacks are: compressing is the first 70 of the progress. The upload
        // starts on the main thread, since it needs a looper.
        proxy.export(this.mContext, config, new ExportMonitor() {
            @Override
            public void onSuccess(String path) {
                // proxy.clear runs first in both final callbacks.
                proxy.clear();
                UTHelper.statVideoMergeSuccess(mBizLine, mBizScene, System.currentTimeMillis() - currentTimeMillis);
                TLog.loge(TAOPAI_MODULE, TAG, "compress by marvel succeed, path = " + path);
                // As on the compositor route, a cancel during compression becomes onExportCancel
                // and the output is not sent.
                if (mIsCancel) {
                    UIPoster.post(() -> mExportListener.onExportCancel());
                } else {
                    mIsCompress = true;
                    UIPoster.post(() -> doUploadOrPublish(path));
                }
            }

            @Override
            public void onProgress(int i) {
                // i is scaled by 0.7, so 100 maps to 70 and 50 to 35.
                final int progress = (int) (i * 0.7f);
                if (progress != mCurrentProgress) {
                    mCurrentProgress = progress;
                    UIPoster.post(() -> mExportListener.onExportProgress(progress));
                }
            }

            @Override
            public void onFail(final String error, final String msg) {
                proxy.clear();
                TLog.loge(TAOPAI_MODULE, TAG, "video compress error " + error + "|" + msg + ", isTaopai = " + false);
                UTHelper.statVideoMergeFail(mBizLine, mBizScene, error, msg, System.currentTimeMillis() - currentTimeMillis);
                // The original is sent unchanged when it is under mMaxUploadSize; otherwise the
                // task ends with -9997 through notifyError, without onFail's stats or retry.
                if (new File(mOriginPath).length() < mMaxUploadSize) {
                    UIPoster.post(() -> doUploadOrPublish(mOriginPath));
                    return;
                }
                if (mTaskListener != null) {
                    mTaskListener.onExportDone(TpVideoExportTask.this);
                }
                notifyError(-9997, error, msg);
            }
        });
    }

    /**
     * Central failure handler: it converts the error, stores it in mLastError, builds a stats map,
     * and then either retries doUploadOrPublish once or reports the failure. A retry needs both
     * that no retry has happened yet (mIsHadRetry) and the upload optimization config.
     */
    void onFail(final String path, int code, Throwable error) {
        // For uploader exceptions only the task's trackId is logged here; the conversion below
        // handles every error type, including null.
        if (error instanceof UploaderTaskException) {
            UploaderTaskException uploadError = (UploaderTaskException) error;
            if (uploadError.task != null && uploadError.task.getMetaInfo() != null) {
                TLog.loge(TAOPAI_MODULE, TAG, "video upload fail , task Info = " + uploadError.task.getMetaInfo().get("trackId"));
            }
        }
        TpUploadError uploadError = TpUploadError.convert(code, error);
        this.mLastError = uploadError;

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("tp_error_code", String.valueOf(code));
        hashMap.put("video_path", path);
        // origin_path is added only when the failed file was a compressed output rather than the
        // original.
        if (!TextUtils.equals(path, mOriginPath)) {
            hashMap.put("origin_path", mOriginPath);
        }
        hashMap.put("cover_path", mCoverPath);
        hashMap.put("optimize_enable", TpSdkOrangeHelper.isOpenVideoUploadOptimize() ? "1" : "0");
        hashMap.put("is_retry", (!mIsHadRetry) ? "0" : "1");
        hashMap.put("error_code", uploadError.errCode);
        hashMap.put("error_subcode", uploadError.errSubCode);
        hashMap.put("error_msg", uploadError.errMsg);

        // For missing-file errors the stats record which of the cover and the video still exist.
        // For modified-file errors they record the current and snapshotted modification times as
        // "current_snapshot".
        if (TopicUtils.isFileNotExist(uploadError)) {
            hashMap.put("cover_exist", FileUtil.isExist(this.mCoverPath) ? "1" : "0");
            hashMap.put("video_exist", FileUtil.isExist(this.mOriginPath) ? "1" : "0");
        } else if (TopicUtils.isFileModified(uploadError)) {
            if (new File(this.mCoverPath).lastModified() != this.mCoverLastModifyTime) {
                TLog.loge(TAOPAI_MODULE, TAG, "cover modify!!!");
            } else if (new File(path).lastModified() != this.mVideoFileLastModifyTime) {
                TLog.loge(TAOPAI_MODULE, TAG, "video modify!!!");
            }
            hashMap.put("cover_modify", new File(this.mCoverPath).lastModified() + "_" + this.mCoverLastModifyTime);
            hashMap.put("video_modify", new File(path).lastModified() + "_" + this.mVideoFileLastModifyTime);
        }

        if (!mIsHadRetry && TpSdkOrangeHelper.isOpenVideoUploadOptimize()) {
            boolean doRetry = true;
            // Errors whose message calls for a new image re-export the cover, sized by
            // mMaxUploadSize. If that yields nothing, the failure is recorded but the retry still
            // goes ahead with the old cover.
            if (TopicUtils.isReExportImage(uploadError.errMsg)) {
                final String targetImagePath = TopicUtils.overrideImage(this.mContext, this.mCoverPath, mMaxUploadSize);
                TLog.loge(TAOPAI_MODULE, TAG, "cover export again ,path = " + targetImagePath);
                if (TextUtils.isEmpty(targetImagePath)) {
                    statCoverGenerateFail();
                } else {
                    this.mCoverPath = targetImagePath;
                }
            } else if (!(TextUtils.equals(uploadError.errCode, "100") && (TextUtils.equals(uploadError.errSubCode, "2") || TextUtils.equals(uploadError.errSubCode, "4"))) && !TopicUtils.isFileModified(uploadError) && TopicUtils.isFileNotExist(uploadError)) {
                // Missing-file errors, except code 100 with subcode 2 or 4 and except modified
                // files: there is no retry if the video is gone, and a missing cover is
                // regenerated from the original video, with the retry dropped only if that also
                // fails.
                if (!FileUtil.isExist(mOriginPath)) {
                    UTHelper.custom(TAG, "file_not_exist", null);
                    doRetry = false;
                } else if (!FileUtil.isExist(mCoverPath)) {
                    this.mCoverPath = generateVideoCoverPath(mOriginPath);
                    if (!FileUtil.isExist(mCoverPath)) {
                        statCoverGenerateFail();
                        doRetry = false;
                    }
                }
            }
            // Error kinds that match neither branch retry with unchanged inputs.
            if (doRetry) {
                this.mIsHadRetry = true;
                TLog.loge(TAOPAI_MODULE, TAG, "retry, error = " + uploadError.toString());
                // The retry starts from mOriginPath, so after compression it sends the original
                // file; mIsCompress stays set, so its progress keeps the 70–90 scale.
                doUploadOrPublish(this.mOriginPath);
                UTHelper.custom(TAG,  "video_fail_retry", hashMap);
                return;
            }
        }
        // Without a retry, the failure stats carry the time elapsed since export started and the
        // original file's size, and the listener then gets the code with "subcode|message".
        UTHelper.statMediaExportFail(mBizLine, mBizScene, mBizCode, "video", uploadError.errCode, uploadError.errSubCode, uploadError.errMsg,
                System.currentTimeMillis() - this.mStartTime, new File(mOriginPath).length(), mWidth, mHeight, hashMap);

        notifyError(code, "", uploadError.errSubCode + "|" + uploadError.errMsg);
    }

    /**
     * Reports the code and message left by the last generateVideoCoverPath failure, or -1 and ""
     * if none has failed.
     */
    private void statCoverGenerateFail() {
        HashMap<String, String> map = new HashMap<>();
        map.put("error_code", String.valueOf(this.mErrorCode));
        map.put("error_msg", this.mErrorMsg);
        UTHelper.custom(TAG, "file_not_exist_generate_fail", map);
    }

    /**
     * Every listener failure in this class except the -9994 engine case goes through here; the
     * call is posted through UIPoster and always names mOriginPath.
     */
    void notifyError(final int code, final String subCode, final String msg) {
        UIPoster.post(()-> mExportListener.onExportFail(mOriginPath, code, subCode, msg));
    }
}
