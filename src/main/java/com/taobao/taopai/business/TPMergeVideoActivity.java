/*
 * Runs the export screen: it merges the session's project into one video, shows progress, then
 * decides how the result leaves the screen. onCreate starts VideoMergeExporter with this activity
 * as its callback, so onProgress, onComplete and onError drive the rest. Completion, and on error
 * an optional fallback to the original track, lead into uploadVideo. uploadVideo picks a route
 * from the controller graph, remote switches and the params: it submits to the content platform,
 * runs the base sync upload, makes and uploads a cover before moving on, or returns to editing.
 * The shared fields mTaopaiParams, mMergeComplete, mHasBack and the submit job fields carry state
 * between these callbacks.
 */
package com.taobao.taopai.business;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.marvel.Marvel;
import com.alibaba.marvel.java.OnFrameCallback;
import com.alibaba.marvel.toolbox.FrameParam;
import com.alibaba.marvel.toolbox.ToolBox;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.google.android.material.snackbar.Snackbar;
import com.taobao.ntaopai.TPImgAdapterImpl;
import com.taobao.tao.log.TLog;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.bizrouter.grap.TPControllerGraph;
import com.taobao.taopai.business.charge.TpBillingHelper;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.common.ReturnType;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.module.upload.PublishResultFunction;
import com.taobao.taopai.business.module.upload.PublishTrackingCallback;
import com.taobao.taopai.business.module.upload.UploaderTaskException;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.DataServiceException;
import com.taobao.taopai.business.session.SessionResult;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.business.share.model.PublishInfoBuilder;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.ut.MediaModuleTracker;
import com.taobao.taopai.business.ut.VideoMergeActivityTracker;
import com.taobao.taopai.business.util.MediaUtil;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.videomerge.IExportCallBack;
import com.taobao.taopai.business.videomerge.VideoMergeExporter;
import com.taobao.taopai.business.view.RectangleOutlineProgressDrawable;
import com.taobao.taopai.common.UIPoster;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.embed.NavSupport;
import com.taobao.taopai.init.TaopaiInitHelper;
import com.taobao.taopai.media.android.MediaMetadataSupport;
import com.taobao.taopai.tracking.impl.PublishTrackerImpl;
import com.taobao.taopai.ui.FailureMapper;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.taopai.utils.TPViewUtil;
import com.taobao.taopai2.album.TPBusinessUt;
import com.taobao.taopai2.common.UTHelper;
import com.taobao.tixel.api.session.SessionUsage;
import com.taobao.tixel.api.tracking.ExceptionSupport;
import com.uploader.export.ITaskResult;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;

/**
 * video merge (video export)
 */

public class TPMergeVideoActivity extends BaseActivity implements IExportCallBack {
    private static final String TAG = "VideoExportActivity";
    /**
     * Obtained and started in onCreate; cancelled from the back button and the back key.
     */
    private VideoMergeExporter mVideoMergeExporter;
    /**
     * Holds the built cover-then-submit pipeline so a retry can subscribe to it again.
     */
    private Single<ShareVideoInfo> mSubmitVideoAction;
    /**
     * Not null while a submission is in flight or after one succeeded; onVideoSubmitted clears it
     * on failure so a retry may start.
     */
    private Disposable mSubmitVideoJob;
    /**
     * Read from the "tp_share_info" intent extra and may be null; syncUpload and the
     * return-to-edit path depend on it.
     */
    private ShareVideoInfo shareVideoInfo;
    private RectangleOutlineProgressDrawable mProgressDrawable;
    private ImageView mVideoCoverImg;

    /**
     * Elapsed times sent to the success and failure stats are measured from this moment.
     */
    private long mStartTime;
    /**
     * Set once uploadVideo starts handling an export result; after that the back key only cancels
     * and closes.
     */
    private boolean mMergeComplete;
    /**
     * Set when back is pressed before the merge completed; uploadVideo then finishes the page
     * instead of uploading.
     */
    private boolean mHasBack;
    private PublishTrackerImpl mUploadTracker;

    @RequiresApi(value = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session.setSubMission(SubMission.VIDEOMERGE);
        session.setUsageHint(SessionUsage.VIDEO_EXPORT);
        Project project = session.getProject();
        mUploadTracker = new PublishTrackerImpl(session);
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) actionBar.hide();
        shareVideoInfo = (ShareVideoInfo) getIntent().getSerializableExtra("tp_share_info");
        setContentView(R.layout.tp_merge_video_layout);
        findViewById(R.id.tp_merge_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels the running export before closing the page.
                mVideoMergeExporter.cancel();
                finish();
            }
        });
        mVideoCoverImg = (ImageView) findViewById(R.id.tp_merge_video_play);
        mProgressDrawable = new RectangleOutlineProgressDrawable(this, R.style.Drawable_Taopai_RectangleOutlineProgress);
        ImageView imageView = (ImageView) findViewById(R.id.tp_merge_progress);
        imageView.setImageDrawable(mProgressDrawable);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        // Gives the progress view the project's aspect ratio, e.g. a 720x1280 project yields a
        // 9:16 box.
        TPViewUtil.setConstraintRatio(layoutParams, project.getWidth(), project.getHeight());
        imageView.setLayoutParams(layoutParams);
        // With no params nothing can be exported, so this shows a persistent error, reports the
        // failure and finishes before the exporter is created.
        if (mTaopaiParams == null) {
            View rootView = findViewById(R.id.tp_merge_root);
            Snackbar.make(rootView, rootView.getResources().getText(R.string.taopai_export_error), Snackbar.LENGTH_INDEFINITE).show();
            AppMonitor.Alarm.commitFail("OrangeConfig", "Video_Save", "INVALID_DATA", "");
            finish();
            return;
        }
        // Without a preset cover the bootstrap renders a poster and PosterCallback routes it to
        // onCoverBitmapReady; otherwise the given file is loaded into the view.
        if (TextUtils.isEmpty(mTaopaiParams.coverImagePath)) {
            bootstrap.getPosterImage(session).subscribe(new PosterCallback(this));
        } else {
            ((TPImgAdapterImpl) ImageSupport.getInstance()).setImage(mTaopaiParams.coverImagePath, mVideoCoverImg);
        }
        mStartTime = System.currentTimeMillis();
        mVideoMergeExporter = VideoMergeExporter.obtain(this);
        // This activity is the export callback, so progress, completion and errors come back
        // through onProgress, onComplete and onError.
        mVideoMergeExporter.start(bootstrap, session, mTaopaiParams, this);
    }

    /**
     * Shows the poster image and saves it as the cover file in the background.
     */
    void onCoverBitmapReady(Bitmap bitmap, Throwable throwable) {
        // On failure only a log is written and the cover view keeps whatever it showed.
        if (throwable != null) {
            Log.e(TAG, "thumbnail not created", throwable);
            return;
        }
        mVideoCoverImg.setImageBitmap(bitmap);
        // A null bitmap still clears the view, but nothing is saved.
        if (bitmap != null) {
            final File coverFile = MediaUtil.getVideoCoverPath(this, session.getProject(), false);
            // The file is written on the thread pool. coverImagePath is only updated after a
            // successful save. A failure is reported with a toast posted back to the UI thread.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                if (!MediaUtil.saveToFile(coverFile, bitmap)) {
                    TLog.loge("Taopai", TAG, "save cover file fail");
                    UIPoster.post(() -> ToastUtil.toastShow(mContext, getString(R.string.taopai_cover_save_fail)));
                    return;
                }
                mTaopaiParams.coverImagePath = coverFile.getAbsolutePath();
            });
        }
    }

    @Override
    public void onProgress(float v) {
        // The export fraction is forwarded to the outline drawable around the cover.
        mProgressDrawable.updateProgress(v);
    }

    @Override
    public void onComplete(String videoPath) {
        TLog.loge("Taopai", TAG, "Export video success " + videoPath);
        // The upload route starts first, then the success stat is sent with the time since
        // onCreate.
        uploadVideo(videoPath);
        UTHelper.statVideoMergeSuccess(
            mTaopaiParams.bizLine,
            mTaopaiParams.bizScene,
            System.currentTimeMillis() - mStartTime);
    }

    @Override
    public void onError(Exception e) {
        MediaModuleTracker.TRACKER.onVideoExportError(e);
        int errorCode = ExceptionSupport.toUnifiedErrorCode(e);
        // The failure code is built from the platform code and the unified code and used in both
        // the stat and the log.
        String code = String.valueOf(ExceptionSupport.getPlatformErrorCode(e) + errorCode);
        UTHelper.statVideoMergeFail(
            mTaopaiParams.bizLine,
            mTaopaiParams.bizScene,
            code,
            "",
            System.currentTimeMillis() - mStartTime);
        e.printStackTrace();
        TLog.loge("Taopai", TAG, "Export video error = " + e.getMessage() + " ,code = " + code + ", stack =" + Log.getStackTraceString(e));
        // When the remote switch is on and the first video track has a path, the unmerged source
        // is uploaded as if the export had worked. Otherwise a coded error appears in the tips
        // view and the page stays open.
        String videoPath = ProjectCompat.getVideoTrackByIndex(session.getProject(), 0).getPath();
        if (!TextUtils.isEmpty(videoPath) && OrangeUtil.isOpenMergeReturnOrigin()) {
            uploadVideo(videoPath);
        } else {
            String errorText = FailureMapper.getFailureMessage(this, e, R.string.taopai_export_error_with_code);
            TextView tipsTv = (TextView) findViewById(R.id.tp_merge_tips);
            tipsTv.setText(errorText);
        }
    }

    private void uploadVideo(final String path) {
        // Back was pressed while exporting, so the result is dropped and the page closes.
        if (mHasBack) {
            finish();
            return;
        }
        mMergeComplete = true;
        findViewById(R.id.tp_merge_tips).setVisibility(View.GONE);
        mTaopaiParams.videoPath = path;
        // The graph route is used when the controller graph has a scene and the downgrade switch
        // is off. Otherwise the legacy branches below apply.
        if (((TPControllerGraph) TPControllerInstance.getInstance(this)).hasScene() && !OrangeUtil.getUpdateArchRoundOneDowngrade()) {
            if (mTaopaiParams.syncUpload) {
                // Direct publishing needs both syncPublish and a content-platform target. Any
                // other sync upload goes through syncUpload().
                if (mTaopaiParams.syncPublish && mTaopaiParams.shouldPostToContentPlatform()) {
                    String coverImagePath;
                    Completable completable;

                    // With a cover already set, its local file is posted as is and nothing needs
                    // writing; otherwise a key frame is saved first.
                    if (mTaopaiParams.coverImagePath != null) {
                        coverImagePath = mTaopaiParams.coverImagePath;
                        completable = Completable.complete();
                    } else {
                        final File imgFile = MediaUtil.getVideoCoverPath(this, session.getProject(), false);
                        coverImagePath = imgFile.getAbsolutePath();
                        completable = Completable.fromAction(() -> MediaUtil.saveToFile(imgFile, MediaUtil.getKeyFrame(path)));
                    }

                    final ShareVideoInfo videoInfo = new PublishInfoBuilder()
                        .initialize(mTaopaiParams)
                        .setVideoPosterPath(coverImagePath)
                        .get();

                    /*
                     * Falls back to contentBitCode when no title is set.
                     */
                    final String title = TextUtils.isEmpty(videoInfo.mTitle) ? videoInfo.contentBitCode : videoInfo.mTitle;
                    // andThen subscribes to the submit call only after the cover step completes,
                    // so the poster file exists before it is sent. The response is mapped into a
                    // ShareVideoInfo by PublishResultFunction. Tracking is attached only when a
                    // tracker exists.
                    mSubmitVideoAction = completable.andThen(
                        new DataService().submitVideo(
                            title,
                            videoInfo.mLocalVideoPath,
                            videoInfo.mLocalVideoCoverPath,
                            videoInfo.mUploadVideoBizCode,
                            "m_tb_svideo_preimg",
                            videoInfo.contentBitCode,
                            null,
                            null,
                            mUploadTracker == null ? null : new PublishTrackingCallback(mUploadTracker))
                            .map(new PublishResultFunction(videoInfo))
                    );
                    // The subscription handle is kept so submitPendingVideo can tell whether a job
                    // is still held.
                    mSubmitVideoJob = mSubmitVideoAction
                        .subscribe((shareVideoInfo, throwable) -> onVideoSubmitted(this, shareVideoInfo, throwable));
                } else {
                    syncUpload();
                }
            } else {
                // Without a cover, one is made off the UI thread. On Android 13+ with Marvel
                // ready, a Marvel frame at the project size is used; otherwise a key frame from
                // MediaUtil.
                if (TextUtils.isEmpty(mTaopaiParams.coverImagePath)) {
                    final File imgFile = MediaUtil.getVideoCoverPath(this, session.getProject(), false);
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && TaopaiInitHelper.isMarvelReady()) {
                            Project project = session.getProject();
                            getCoverFromMarvel(path, imgFile.getAbsolutePath(), project.getWidth(), project.getHeight());
                        } else {
                            MediaUtil.saveToFile(imgFile, MediaUtil.getKeyFrame(path));
                        }
                        // The next step runs only if a non-empty cover file exists. Otherwise a
                        // toast is shown and this route stops here.
                        if (imgFile.exists() && imgFile.length() > 0) {
                            mTaopaiParams.coverImagePath = imgFile.getAbsolutePath();
                            UIPoster.post(() -> checkIfNeedUploadCoverAndNext(new File(imgFile.getAbsolutePath()), path));
                        } else {
                            UIPoster.post(() -> ToastUtil.toastShow(mContext, getString(R.string.taopai_cover_generate_fail)));
                        }
                    });
                } else {
                    checkIfNeedUploadCoverAndNext(new File(mTaopaiParams.coverImagePath), path);
                }
            }
        } else if (isReturnPage() && !mTaopaiParams.syncUpload) {
            if (!TextUtils.isEmpty(mTaopaiParams.coverImagePath)) {
                checkIfNeedUploadCover(mTaopaiParams.coverImagePath, path);
            } else {
                final File imgFile = MediaUtil.getVideoCoverPath(this, session.getProject(), false);
                AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && TaopaiInitHelper.isMarvelReady()) {
                        Project project = session.getProject();
                        getCoverFromMarvel(path, imgFile.getAbsolutePath(), project.getWidth(), project.getHeight());
                    } else {
                        MediaUtil.saveToFile(imgFile, MediaUtil.getKeyFrame(path));
                    }
                    mTaopaiParams.coverImagePath = imgFile.getAbsolutePath();
                    UIPoster.post(() -> checkIfNeedUploadCover(imgFile.getAbsolutePath(), path));
                });
            }
        } else {
            // Remaining cases: a return page triggers syncUpload. Otherwise the video path and
            // duration go into shareVideoInfo and the page finishes back to editing. If
            // shareVideoInfo is null, nothing further happens.
            if (isReturnPage()) {
                syncUpload();
            } else {
                mTaopaiParams.videoPath = path;
                if (shareVideoInfo != null) {
                    shareVideoInfo.mLocalVideoPath = path;
                    long duration = -1;
                    try {
                        // If the duration cannot be read it stays -1.
                        duration = MediaMetadataSupport.getDurationMillis(path);
                    } catch (Exception e) {
                        // ignore
                    }
                    // Converts milliseconds to whole seconds, e.g. 15600 becomes 15.6 then 15; the
                    // -1 fallback gives 0.
                    shareVideoInfo.mDuration = (int) (((int) duration) * 1.0 / 1000);
                    mTaopaiParams.returnPage = ReturnType.EDIT;
                    returnValid = true;
                    finish();
                }
            }
        }
    }

    /**
     * Static and given the activity explicitly, so the submit and retry lambdas share one handler.
     */
    private static void onVideoSubmitted(TPMergeVideoActivity activity, ShareVideoInfo item, Throwable exception) {
        // On success a session result is passed to the controller graph. When next returns false
        // there is no further step and the session is finished with that result.
        if (null != item) {
            Bundle result = new SessionResult.Builder()
                .setProject(activity.mTaopaiParams)
                .setSession(activity.session)
                .setUploadInfo(item)
                .get();
            TPControllerGraph graphModuleController = (TPControllerGraph) TPControllerInstance.getInstance(activity);
            boolean next = graphModuleController.next(result);
            if (!next) {
                activity.finishSession(result);
            }
            Log.d(TAG, String.format("video submit: video=%s poster=%s", item.mLocalVideoPath, item.mLocalVideoCoverPath));
        } else if (null != exception) {
            MediaModuleTracker.TRACKER.sendError(exception);
            Log.e(TAG, "video submit error", exception);
            activity.mSubmitVideoJob = null;
            View rootView = activity.findViewById(R.id.tp_merge_root);
            boolean networkError = false;
            if (exception instanceof UploaderTaskException) {
                UploaderTaskException ex = (UploaderTaskException) exception;
                if (null != ex.error && "100".equals(ex.error.info)) {
                    if ("0".equals(ex.error.info)) {
                        networkError = true;
                    }
                }
            } else if (exception instanceof DataServiceException) {
                DataServiceException ex = (DataServiceException) exception;
                if (null != ex.error && ex.error.isNetworkError()) networkError = true;
            }
            int messageRes = networkError ? R.string.taopai_publish_error_network : R.string.taopai_publish_error;
            Snackbar.make(rootView, rootView.getResources().getText(messageRes), Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.taopai_publish_retry, v -> submitPendingVideo(activity))
                .show();
            TaopaiParams taopaiParams = activity.mTaopaiParams;
            String bizScene = taopaiParams.bizScene;
            String bizLine = taopaiParams.bizLine;
            // The failure stat uses the same code scheme as onError, timed from onCreate.
            int errorCode = ExceptionSupport.toUnifiedErrorCode(exception);
            String code = String.valueOf(ExceptionSupport.getPlatformErrorCode(exception) + errorCode);
            UTHelper.statVideoMergeFail(
                bizLine,
                bizScene,
                code,
                "",
                System.currentTimeMillis() - activity.mStartTime);

        }
    }

    /**
     * Resubscribes the saved pipeline, so the cover step and the submit both run again. It does
     * nothing if no pipeline was built or a job is still held.
     */
    private static void submitPendingVideo(TPMergeVideoActivity activity) {
        Single<ShareVideoInfo> job = activity.mSubmitVideoAction;
        if (job == null || activity.mSubmitVideoJob != null) {
            return;
        }
        activity.mSubmitVideoJob = job.subscribe((item, exception) -> TPMergeVideoActivity.onVideoSubmitted(activity, item, exception));
    }

    /**
     * 上传封面之后再继续
     */
    void checkIfNeedUploadCover(String file, final String videoPath) {
        // When cover upload is on, a returned CDN URL is stored if non-empty. Success and failure
        // both end in completeInternal, so a failed cover upload does not block completion.
        if (mTaopaiParams.syncUploadVideoCover) {
            DataService.newInstance().sendImage(file, null).subscribe(new Consumer<ITaskResult>() {
                @Override
                public void accept(ITaskResult iTaskResult) throws Exception {
                    String cdnUrl = iTaskResult.getFileUrl();
                    if (!TextUtils.isEmpty(cdnUrl)) {
                        mTaopaiParams.coverImageCdnUrl = cdnUrl;
                    }
                    completeInternal(videoPath);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Log.e("TaoPai", "error upload cover:" + throwable.toString(), null);
                    completeInternal(videoPath);
                }
            });
        } else {
            completeInternal(videoPath);
        }
    }

    /**
     * Graph-route version of checkIfNeedUploadCover. It uploads under the params' imgBizCode, or
     * the default preview code, records a usage stat, and always continues to newCompleteInternal.
     */
    void checkIfNeedUploadCoverAndNext(File file, final String videoPath) {
        if (mTaopaiParams.syncUploadVideoCover) {
            DataService dataService = DataService.newInstance();
            String imgBizCode = "m_tb_svideo_preimg";
            if (!TextUtils.isEmpty(mTaopaiParams.imgBizCode)) {
                imgBizCode = mTaopaiParams.imgBizCode;
            }
            final String finalCode = imgBizCode;
            NavSupport.statImageUploadUsage(mTaopaiParams.bizScene, mTaopaiParams.bizLine, finalCode, this.getClass().getSimpleName());
            dataService.sendImage(file.getAbsolutePath(), finalCode, null).subscribe(new Consumer<ITaskResult>() {
                @Override
                public void accept(ITaskResult iTaskResult) throws Exception {
                    String cdnUrl = iTaskResult.getFileUrl();
                    if (!TextUtils.isEmpty(cdnUrl)) {
                        mTaopaiParams.coverImageCdnUrl = cdnUrl;
                    }
                    newCompleteInternal(videoPath);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Log.e("TaoPai", "error upload cover:" + throwable.toString(), null);
                    newCompleteInternal(videoPath);
                }
            });
        } else {
            newCompleteInternal(videoPath);
        }
    }

    /**
     * Ends the session with the video path and params. Billing is reported only when the page was
     * opened from the record page.
     */
    private void completeInternal(String videoPath) {

        Bundle result = new SessionResult.Builder()
            .setProject(mTaopaiParams)
            .setSession(session)
            .setVideoPath(videoPath)
            .get();
        finishSession(result);
        if (getIntent().getBooleanExtra("from_record_page", false)) {
            TpBillingHelper.chargeReport("video");
        }
    }

    /**
     * Decodes one frame with Marvel at the project's output size and saves it as the cover. Any
     * exception is logged and reported rather than thrown.
     */
    private void getCoverFromMarvel(String videoPath, String mCoverPath, int outputWidth, int outputHeight) {
        try {
            // 封面分辨率保持跟视频同样的输出分辨率
            FrameParam frameParam = new FrameParam(videoPath);
            frameParam.imgHeight = outputHeight;
            frameParam.imgWidth = outputWidth;
            // Marvel is initialised lazily, the first time a cover is needed.
            if (!Marvel.isInit()) {
                Marvel.initSDK(this);
            }
            ToolBox.generateVideoFrame(frameParam, new OnFrameCallback() {
                @Override
                public void onSuccess(ToolBox.FrameData frameData) {
                    Bitmap bitmap = Bitmap.createBitmap(frameData.width, frameData.height, Bitmap.Config.ARGB_8888);
                    // copyPixelsFromBuffer reads from the buffer's current position, so it is
                    // rewound to copy the whole frame.
                    frameData.data.rewind();
                    bitmap.copyPixelsFromBuffer(frameData.data);
                    MediaUtil.saveToFile(new File(mCoverPath), bitmap);
                }

                @Override
                public void onFail(String s) {
                    TLog.loge("Taopai", TAG, "get cover fail " + s);
                }

            });
        } catch (Throwable throwable) {
            TLog.loge("Taopai", TAG, "get cover error " + throwable.getMessage());
            TPBusinessUt.statError("TP_Merge_Cover_Error", throwable.getMessage(), mTaopaiParams);
        }
    }

    /**
     * Hands the result to the controller graph instead of finishing the session, and ignores
     * next's return value. It then reports billing and, if asked, copies the video to the media
     * store on the thread pool.
     */
    private void newCompleteInternal(String videoPath) {
        Bundle result = new SessionResult.Builder()
            .setProject(mTaopaiParams)
            .setSession(session)
            .setVideoPath(videoPath)
            .get();
        TPControllerGraph graphModuleController = (TPControllerGraph) TPControllerInstance.getInstance(this);
        graphModuleController.next(result);
        if (getIntent().getBooleanExtra("from_record_page", false)) {
            TpBillingHelper.chargeReport("video");
        }
        // 保存视频到相册
        if (mTaopaiParams.isExportToAlbum && !TextUtils.isEmpty(videoPath)) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    File videoFile = new File(videoPath);
                    TPFileUtils.createVideoInMediaStore(mContext, videoFile);
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always cancels the export and closes the page, consuming the event. Before
        // the merge completes it also sets mHasBack so a late result is dropped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!mMergeComplete) {
                mVideoMergeExporter.cancel();
                mHasBack = true;
            } else {
                mVideoMergeExporter.cancel();
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void syncUpload() {
        // With share info, the base sync upload is called with that info, true and the upload
        // tracker; without it, the base version runs.
        if (shareVideoInfo != null) {
            syncUpload(shareVideoInfo, true, mUploadTracker);
        } else {
            Log.e(TAG, "no share info");
            super.syncUpload();
        }
    }

    @Override
    protected void onPause() {
        // The tracker hears of a pause before the base class does, and of a resume after it.
        VideoMergeActivityTracker.ACTIVITY_TRACKER.onActivityPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        VideoMergeActivityTracker.ACTIVITY_TRACKER.onActivityResume(this, mTaopaiParams);
    }

}
