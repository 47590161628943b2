/*
 * Shared base for the activities of this flow. It reads the launch parameters, decides whether the
 * device may use the feature, and builds a session and mission before the superclass is created.
 * It then mirrors the activity lifecycle onto that session. Subclasses plug in through
 * beforeSuperCreate, init, isParamsAvailable, createResult and goToNormalNext. goNext either
 * returns a result at once, uploads first and then returns, or moves on normally; the upload may
 * extract a cover frame on a background pool before video and cover go up as RxJava Singles, whose
 * result goes to the controller graph or back as the activity result.
 */
package com.taobao.taopai.business.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.ShareBaseActivity;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.bizrouter.grap.TPControllerGraph;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.module.upload.UploadObservables;
import com.taobao.taopai.business.module.upload.CoverUrlFunction;
import com.taobao.taopai.business.module.upload.PosterErrorConsumer;
import com.taobao.taopai.business.module.upload.PosterStartConsumer;
import com.taobao.taopai.business.module.upload.PosterSuccessConsumer;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.session.DefaultSessionBootstrap;
import com.taobao.taopai.business.session.DefaultTrackerFactory;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.SessionResult;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.business.share.model.PublishInfoBuilder;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.ut.MediaModuleTracker;
import com.taobao.taopai.business.util.MediaUtil;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.custom.CustomManager;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.taopai.tracking.PublishTracker;
import com.taobao.taopai.tracking.TixelMission;
import com.taobao.taopai2.album.ImportSizeHelper;
import com.taobao.tixel.api.weex.jsbridge.IRecordActionCallback;

import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.util.HashMap;

public abstract class BaseActivity extends ShareBaseActivity {
    /**
     * Request code whose OK result, together with code 2001, is forwarded to the caller by
     * onActivityResult.
     */
    public static final int ACTIVITY_RESUT_FORWRAD_RQ_CODE = 110;
    private static final String TAG = "taopai-BaseActivity";
    protected SessionBootstrap bootstrap;
    public Context mContext;
    public TaopaiParams mTaopaiParams;
    protected TixelMission mTixelMission;
    /**
     * Set to true only by goNext, just before a result is returned; finishPage attaches an OK
     * result only while this is true.
     */
    protected boolean returnValid;
    /**
     * Created in onCreate from the bootstrap and driven by the lifecycle overrides below; closed
     * in onDestroy.
     */
    public SessionClient session;

    /**
     * Checks the record black list and, when the device is refused, replaces the screen with a
     * result page whose confirm button finishes the activity. Returns the value it also stores in
     * supported.
     */
    protected boolean taoPaiSupported() {
        boolean inBlackList = OrangeUtil.isInRecordBlackList();
        // 0: supported, 1: sdk too low, 2: device in the orange black list
        int reason = 0;
        if (inBlackList) {
            Log.e("TaoPaiUtil", "in orange black list", null);
            reason = 2;
        }
        this.supported = reason == 0;
        // Only the refused case builds this UI; a supported device keeps whatever layout the
        // subclass sets later.
        if (!this.supported) {
            setContentView(R.layout.taopai_activity_share_result);
            initToolbar(R.id.toolbar_taopai_share_result, R.id.toolbar_taopai_share_result_title, getString(R.string.taopai_video_record));
            findViewById(R.id.btn_taopai_share_result_confirm_share_result).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BaseActivity.this.isFinishing()) {
                        return;
                    }
                    BaseActivity.this.finish();
                }
            });
            String message;
            if (reason == 1) {
                message = getResources().getString(R.string.taopai_qn_recorder_low_sdk);
            } else if (reason == 2) {
                message = getResources().getString(R.string.taopai_qn_recorder_not_support_phone);
            } else {
                message = getResources().getString(R.string.taopai_recorder_open_fail);
            }
            ((TextView) findViewById(R.id.taopai_share_result_review_tip)).setText(message);
        }
        return this.supported;
    }

    protected void beforeSuperCreate(Bundle savedInstanceState) {
    }

    protected void init() {
    }

    /**
     * Takes the parameters either from a serialized extra or, when that extra is missing but a
     * data URI exists, by parsing the URI. On the URI path an unsupported device returns early,
     * which leaves mTaopaiParams null, so onCreate shows a toast and finishes.
     */
    private void initTaopaiParams(Intent intent) {
        if (intent.getSerializableExtra("taopai_enter_param") == null && intent.getData() != null) {
            if (!taoPaiSupported()) {
                return;
            }
            this.mTaopaiParams = TaopaiParams.from(intent.getData());
        } else {
            // If neither the extra nor a data URI is present, this stores null, and onCreate later
            // finishes with a toast.
            this.mTaopaiParams = (TaopaiParams) intent.getSerializableExtra("taopai_enter_param");
            this.supported = true;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The application context is kept rather than the activity, so holders of mContext do not
        // pin this screen.
        this.mContext = getApplicationContext();
        Intent intent = getIntent();
        initTaopaiParams(intent);
        // The session objects are built before super.onCreate and before the null-parameter check,
        // so they exist even when the page finishes at once; onDestroy then still closes the
        // session.
        this.bootstrap = Sessions.bootstrap(this, getIntent(), savedInstanceState);
        ((DefaultSessionBootstrap) this.bootstrap).setTrackerFactory(new DefaultTrackerFactory(this.mTaopaiParams));
        this.session = this.bootstrap.createSessionClient();
        this.mTixelMission = this.bootstrap.createMission(this.session);
        // Hook for subclasses that must act after the session exists but before the superclass
        // onCreate runs.
        beforeSuperCreate(savedInstanceState);
        Log.e(TAG, "onCreate", null);
        super.onCreate(savedInstanceState);
        if (this.mTaopaiParams == null) {
            ToastUtil.toastShow(this, getString(R.string.taopai_not_support_phone));
            finish();
            return;
        }
        // An unsupported device has already been given the refusal page by taoPaiSupported, so
        // setup stops here without finishing.
        if (!this.supported) {
            return;
        }
        CustomManager.getInstance().setTaopaiParameters(this.mTaopaiParams);
        this.mTaopaiParams.fixReturnPage();
        // Subclasses can reject the intent here; the page then finishes without an OK result.
        if (!isParamsAvailable(intent)) {
            ToastUtil.toastShow(this, getString(R.string.taopai_params_error));
            finishPage(false);
            return;
        }
        // Copies every query parameter of the entry URI into the session's biz info. For example,
        // a uri ending in ?a=1&b=2 gives the map {a=1, b=2}; a repeated name keeps only the value
        // returned by getQueryParameter.
        if (!TextUtils.isEmpty(this.mTaopaiParams.uri)) {
            Uri uri = Uri.parse(this.mTaopaiParams.uri);
            HashMap bizInfo = new HashMap();
            for (String name : uri.getQueryParameterNames()) {
                bizInfo.put(name, uri.getQueryParameter(name));
            }
            this.session.setBizInfo(bizInfo);
        }
        // The theme comes from the launch parameters and is applied before the subclass init hook
        // runs.
        setTheme(ThemeType.getTheme(this.mTaopaiParams.theme));
        init();
        // The callback only logs the outcome of the edit action.
        this.jsCallback = new IRecordActionCallback.Stub() {
            @Override
            public void callbackFail(String resId, String errorMsg, String errorSubCode) {
                Log.e(TAG, "onTaopaiEditCallback fail : " + resId);
            }

            @Override
            public void callbackSuccess(String resId) {
                Log.i(TAG, "onTaopaiEditCallback success: " + resId);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only when the controller is destroyed or has no scene: an OK result for request 110
        // or 2001 with non-null data is passed through, and this page finishes. If the controller
        // is destroyed, getInstance is not called.
        if ((TPControllerInstance.isDestroyed()
                || !((TPControllerGraph) TPControllerInstance.getInstance(this)).hasScene()) && resultCode == RESULT_OK
                && (requestCode == ACTIVITY_RESUT_FORWRAD_RQ_CODE || requestCode == 2001) && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Default accepts every intent; subclasses override it to validate their own parameters.
     */
    public boolean isParamsAvailable(Intent intent) {
        return true;
    }

    /**
     * False whenever parameters are missing, so callers need no separate null check.
     */
    protected final boolean isReturnPage() {
        TaopaiParams taopaiParams = this.mTaopaiParams;
        return taopaiParams != null && taopaiParams.isReturnPage(this);
    }

    protected final void finishPage() {
        finishPage(false);
    }

    /**
     * An OK result is attached only when all three hold: the caller asked for it, this is a return
     * page, and goNext marked the return valid. Otherwise the page finishes with no result set
     * here.
     */
    protected void finishPage(boolean withOkResult) {
        if (withOkResult && isReturnPage() && this.returnValid) {
            Bundle result = createResult();
            Intent intent = new Intent();
            if (result != null) {
                // A null createResult still yields an OK result, just without extras.
                intent.putExtras(result);
            }
            SessionResult.sanitizeResult(intent, MediaModuleTracker.TRACKER);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    protected Bundle createResult() {
        return null;
    }

    /**
     * Unlike finishPage, this always sets RESULT_OK with the given extras and does not check
     * returnValid or isReturnPage.
     */
    public void finishSession(Bundle extras) {
        Intent intent = new Intent();
        intent.putExtras(extras);
        SessionResult.sanitizeResult(intent, MediaModuleTracker.TRACKER);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Picks one of three paths. A return page without sync upload finishes now with createResult.
     * A return page with sync upload starts the upload and finishes later from
     * onSyncUploadResponse. Any other page calls goToNormalNext.
     */
    public boolean goNext() {
        if (isReturnPage() && !this.mTaopaiParams.syncUpload) {
            this.returnValid = true;
            finishPage(true);
        } else if (isReturnPage() && this.mTaopaiParams.syncUpload) {
            this.returnValid = true;
            syncUpload();
        } else {
            goToNormalNext();
        }
        // Reports isReturnPage as evaluated again after the chosen branch ran.
        return isReturnPage();
    }

    protected void goToNormalNext() {
    }

    /**
     * Session start and resume follow the superclass, while pause and stop below reach the session
     * before the superclass; the null checks cover a session that was never assigned.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SessionClient sessionClient = this.session;
        if (sessionClient != null) {
            sessionClient.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        SessionClient sessionClient = this.session;
        if (sessionClient != null) {
            sessionClient.onStart();
        }
    }

    @Override
    protected void onPause() {
        SessionClient sessionClient = this.session;
        if (sessionClient != null) {
            sessionClient.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        SessionClient sessionClient = this.session;
        if (sessionClient != null) {
            sessionClient.onStop();
        }
        super.onStop();
    }

    /**
     * The session is closed only after the superclass has been destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SessionClient sessionClient = this.session;
        if (sessionClient != null) {
            sessionClient.close();
        }
    }

    public TixelMission getTixelMission() {
        return this.mTixelMission;
    }

    /**
     * When a cover is wanted but no cover file exists, a key frame of the video is saved to a
     * cover path on the thread pool. On success the new path is stored and the upload starts with
     * cover on the UI thread; on failure it starts without cover. In every other case the upload
     * starts now with the configured flag.
     */
    protected void syncUpload() {
        if (this.mTaopaiParams.syncUploadVideoCover && (TextUtils.isEmpty(this.mTaopaiParams.coverImagePath) || !new File(this.mTaopaiParams.coverImagePath).exists())) {
            // Resolved on the calling thread, before the background task starts, from the
            // session's project.
            final File videoCoverPath = MediaUtil.getVideoCoverPath(this, this.session.getProject(), false);
            // Extract a cover frame off the main thread, then upload on the UI thread.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap keyFrame = MediaUtil.getKeyFrame(BaseActivity.this.mTaopaiParams.videoPath);
                    if (MediaUtil.saveToFile(videoCoverPath, keyFrame)) {
                        // Written from the pool thread; the UI-thread post that follows is what
                        // starts the upload that reads it.
                        BaseActivity.this.mTaopaiParams.coverImagePath = videoCoverPath.getAbsolutePath();
                        UIPoster.post(new Runnable() {
                            @Override
                            public void run() {
                                BaseActivity.this.doSyncUpload(true);
                            }
                        });
                        return;
                    }
                    UIPoster.post(new Runnable() {
                        @Override
                        public void run() {
                            BaseActivity.this.doSyncUpload(false);
                        }
                    });
                }
            });
            return;
        }
        doSyncUpload(this.mTaopaiParams.syncUploadVideoCover);
    }

    private void doSyncUpload(boolean syncUploadVideoCover) {
        // Title and description both get this text; a bizType of abc, for example, gives "from
        // sync_publish,bizType=abc".
        String text = "from sync_publish,bizType=" + this.mTaopaiParams.bizType;
        PublishInfoBuilder publishInfoBuilder = new PublishInfoBuilder();
        publishInfoBuilder.initialize(this.mTaopaiParams);
        publishInfoBuilder.setTitle(text);
        publishInfoBuilder.setDescription(text);
        syncUpload(publishInfoBuilder.get(), syncUploadVideoCover);
    }

    protected void syncUpload(ShareVideoInfo publishInfo) {
        syncUpload(publishInfo, false);
    }

    protected void syncUpload(ShareVideoInfo publishInfo, boolean isUploadCover) {
        syncUpload(publishInfo, isUploadCover, null);
    }

    /**
     * Shows progress, then uploads the video, and the cover too when requested and the local cover
     * file exists. Every outcome ends in onSyncUploadResponse, which hides the progress. The
     * tracker is optional, and each callback skips it when it is null.
     */
    protected void syncUpload(final ShareVideoInfo publishInfo, boolean isUploadCover, final PublishTracker tracker) {
        // Written into the publish info before the branches below read publishInfo.uploadCover.
        publishInfo.uploadCover = isUploadCover;
        showProgress();
        final UploadObservables.UploadCallback uploadCallback = new UploadObservables.UploadCallback() {
            @Override
            public void onVideoStart() {
                PublishTracker publishTracker = tracker;
                if (publishTracker != null) {
                    publishTracker.uploadVideoBegin();
                }
            }

            @Override
            public void onCoverStart() {
                PublishTracker publishTracker = tracker;
                if (publishTracker != null) {
                    publishTracker.uploadImageBegin();
                }
            }

            @Override
            public void onVideoUploadCompleted(String videoUrl, String coverUrl) {
                PublishTracker publishTracker = tracker;
                if (publishTracker != null) {
                    publishTracker.uploadVideoSuccess(publishInfo.mLocalVideoPath, videoUrl, publishInfo.fileId);
                }
            }

            @Override
            public void onCoverUploadCompleted(String coverUrl) {
                PublishTracker publishTracker = tracker;
                if (publishTracker != null) {
                    publishTracker.uploadImageSuccess(publishInfo.mLocalVideoCoverPath, coverUrl);
                }
            }

            @Override
            public void onVideoProgress(int progress) {
            }

            @Override
            public void onCoverProgress(int progress) {
            }

            @Override
            public void onVideoError(Throwable throwable) {
                PublishTracker publishTracker = tracker;
                if (publishTracker != null) {
                    publishTracker.uploadVideoFailed(throwable);
                }
                Log.e(TAG, "onVideoError", throwable);
            }

            @Override
            public void onCoverError(Throwable throwable) {
                PublishTracker publishTracker = tracker;
                if (publishTracker != null) {
                    publishTracker.uploadImageFailed(throwable);
                }
                Log.e(TAG, "onCoverError", throwable);
            }
        };
        // The cover is uploaded only when it was requested and its local file exists; otherwise
        // only the video Single is subscribed.
        if (isUploadCover) {
            if (!TextUtils.isEmpty(publishInfo.mLocalVideoCoverPath) && new File(publishInfo.mLocalVideoCoverPath).exists()) {
                Single<ShareVideoInfo> videoObservable = UploadObservables.videoObservable(publishInfo, uploadCallback);
                Single<ShareVideoInfo> coverObservable;
                if (!publishInfo.uploadCover) {
                    publishInfo.coverUrl = "";
                    coverObservable = Single.just(publishInfo);
                } else {
                    // Cover progress and errors reach the callback through this subject, which
                    // sendImage is given to drive.
                    PublishSubject<Integer> coverProgress = PublishSubject.create();
                    coverProgress.subscribe(uploadCallback::onCoverProgress, uploadCallback::onCoverError);
                    String coverPath = publishInfo.mLocalVideoCoverPath;
                    uploadCallback.onCoverStart();
                    ImportSizeHelper.statImageUploadUsage(publishInfo.bizScene, "", publishInfo.mUploadCoverBizCode, "UploadObservable_" + publishInfo.mBizType);
                    DataService dataService = DataService.newInstance(null);
                    // The cover chain maps the upload response into the publish info and reports
                    // start, error and success through the poster consumers.
                    coverObservable = dataService.sendImage(coverPath, publishInfo.mUploadCoverBizCode, coverProgress)
                            .map(new CoverUrlFunction(publishInfo))
                            .doOnSubscribe(new PosterStartConsumer(publishInfo))
                            .doOnError(new PosterErrorConsumer(publishInfo, coverPath, uploadCallback))
                            .doOnSuccess(new PosterSuccessConsumer(publishInfo, uploadCallback));
                }
                // The cover result carries the final publish info.
                Single.zip(videoObservable, coverObservable, (videoInfo, coverInfo) -> coverInfo)
                        .subscribe(this::onSyncUploadResponse);
                return;
            }
            // Cover requested but missing on disk: only the video is uploaded.
            UploadObservables.videoObservable(publishInfo, uploadCallback).subscribe(this::onSyncUploadResponse);
            return;
        }
        UploadObservables.videoObservable(publishInfo, uploadCallback).subscribe(this::onSyncUploadResponse);
    }

    /**
     * Receives either a publish info or an error, never handled separately. Both are packed into
     * the result bundle, so the error reaches the receiver as part of the result.
     */
    private void onSyncUploadResponse(ShareVideoInfo publishInfo, Throwable throwable) {
        dismissProgress();
        SessionResult.Builder builder = new SessionResult.Builder();
        builder.setProject(this.mTaopaiParams);
        builder.setSession(this.session);
        builder.setUploadInfo(publishInfo);
        builder.setError(throwable);
        Bundle bundle = builder.get();
        // If the controller graph takes the bundle to its next step, this page stays open;
        // otherwise the bundle becomes the OK result and the page finishes.
        if (((TPControllerGraph) TPControllerInstance.getInstance(this)).next(bundle)) {
            return;
        }
        finishSession(bundle);
    }
}
