/*
 * An Android activity that hosts a video preview editor container, passes its own lifecycle on to
 * it, and on "next" either routes to a merge page or hands a session result straight back. init
 * reads recording extras from the launching intent, builds an EditorComponent that locate serves
 * to callers, and wires the container's callbacks to the merge and cover-selection paths.
 * gotoMergeActivity chooses the route with UISwitcher, then commits a tracking event built from
 * the project's duration, aspect ratio, speed level, music and filter. On the direct route a cover
 * frame is made on a background thread when none is set, and doReturn packs trim points into the
 * result before finishing the session.
 */
package com.taobao.taopai.business;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.bizrouter.ITPControllerAdapter;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.bizrouter.grap.TPControllerGraph;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.common.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.flares.InfoCollect;
import com.taobao.taopai.business.image.edit.entities.Elements;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.session.SessionResult;
import com.taobao.taopai.business.ut.PreviewPageTracker;
import com.taobao.taopai.business.util.MediaUtil;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.videomerge.VideoMergeService;
import com.taobao.taopai.container.edit.BaseEditorContainerV2;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.taopai2.export.TpUploadRetryHelper;
import com.taobao.taopai2.helper.UISwitcher;
import com.taobao.tixel.api.session.SessionUsage;
import com.taobao.tixel.dom.nle.Track;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.FilterTrack;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class SocialVideoPreviewActivityRefactor extends BaseActivity implements CompoundButton.OnCheckedChangeListener, ObjectLocator<Void> {

    /**
     * Null until init runs; the lifecycle callbacks check it before forwarding.
     */
    private BaseEditorContainerV2 mContainer;

    /**
     * Read from the SEGMENT_COUNT extra (default 0) and reported as "segment" only when nonzero.
     */
    private int mSegmentCount;      //视频片段
    private String mPasterId;
    /**
     * Speed level from SPEED_LEVEL; gotoMergeActivity maps -2..2 to the tracked values 0..4.
     */
    private int mLevel;
    /**
     * Source for the cover key frame and for the returned result; isParamsAvailable may replace it
     * with the path of the track it adds.
     */
    private String mVideoPath;
    /**
     * Set by onNewIntent; while false, gotoMergeActivity clears the params' extra data before
     * leaving.
     */
    private boolean mIsFromEdit = false;

    private EditorComponent component;

    /**
     * Matched in onActivityResult to pick up the chosen cover path.
     */
    private static final int ACTION_REQUEST_CODE_SELECT_COVER = 111;

    @Override
    protected void beforeSuperCreate(Bundle savedInstanceState) {
        super.beforeSuperCreate(savedInstanceState);
        // Clearing the saved state drops anything restored before the base class sees it, so the
        // page is always rebuilt from intent data.
        if (savedInstanceState != null) {
            savedInstanceState.clear();
        }
    }

    @Override
    protected void init() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent intent = getIntent();

        // Missing extras fall back to 0, which the tracking maps to "no segments" and the middle
        // speed.
        mSegmentCount = intent.getIntExtra("SEGMENT_COUNT", 0);
        mPasterId = intent.getStringExtra("PASTER_ID");
        mLevel = intent.getIntExtra("SPEED_LEVEL", 0);
        mVideoPath = intent.getStringExtra("record_output_path");
        // The clip page hands its cut video on under its own name.
        if (mVideoPath == null) {
            mVideoPath = intent.getStringExtra("clip_output_path");
        }

        //preview需要初始化 重新注入
        EditorComponent.Builder builder = DaggerEditorComponent.builder().setSessionClient(session)
                .setParams(mTaopaiParams).setActivity(this);
        // Built after session and params are ready; locate hands this instance to anyone asking
        // for EditorComponent.
        component = builder.get();

        // The usage hint is set before the container is given the session.
        session.setUsageHint(SessionUsage.VIDEO_PREVIEW);
        mContainer = new BaseEditorContainerV2(this, getSupportFragmentManager(), session, mTaopaiParams, bootstrap, new BaseEditorContainerV2.ActivityCallback() {
            @Override
            public void gotoMergeActivity() {
                SocialVideoPreviewActivityRefactor.this.gotoMergeActivity();

                // The MusicID key is added only when the document has an audio track; the filter
                // name is read whenever a project exists.
                TPUTUtil.commit("VideoPreview", "Button", "VideoWatch_Next", new TPUTUtil.CommonMap<String, String>() {
                    {
                        Project project = session.getProject();

                        if (project != null) {
                            AudioTrack audioTrack = ProjectCompat.getAudioTrack(project.getDocument());
                            if (audioTrack != null) {
                                put("MusicID", ProjectCompat.getTrackTid(audioTrack));
                            }

                            put("FilterName", ProjectCompat.getFilter(project).name);
                        }

                        put("biztype", mTaopaiParams.bizType);
                        put("bizScene", mTaopaiParams.bizScene);
                        put("umiPubSession", mTaopaiParams.umiMissionId);
                        put("missionID", mTaopaiParams.missionId);
                    }
                });
            }

            @Override
            public void openSelectCover() {
                startSelectCoverIntent();
                TPUTUtil.commit("VideoPreview", "Button", "VideoWatch_cover", new TPUTUtil.CommonMap<String, String>() {
                    {
                        TaopaiParams params = mTaopaiParams;
                        put("biztype", params.bizType);
                        put("bizScene", params.bizScene);
                        put("umiPubSession", params.umiMissionId);
                        put("missionID", params.missionId);
                    }
                });
            }
        });
        // The container's view is installed, then created, and then seeded with the current
        // orientation; onConfigurationChanged keeps that orientation up to date afterwards.
        setContentView(mContainer.getContainView());
        mContainer.create();
        mContainer.updateOrientation(getResources().getConfiguration().orientation);

        if(UISwitcher.isEnableRecordNewUi(mTaopaiParams)){
            // With the new UI the cover is made ahead of time, with no callback, so
            // noMergeDirectReturn can skip generating it if this has already finished.
            generateCover(null);
        }
    }

    @Override
    protected Bundle createResult() {
        // The result carries the current params and session, but not the video path or trim data
        // that doReturn adds.
        return new SessionResult.Builder()
                .setProject(mTaopaiParams)
                .setSession(session)
                .get();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A re-entry from editing swaps in fresh params and re-initializes the session from the
        // new intent; the flag keeps those params' extra data from being cleared later.
        mIsFromEdit = true;
        mTaopaiParams = (TaopaiParams) intent.getSerializableExtra("taopai_enter_param");
        session.initialize(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mContainer != null) {
            mContainer.start();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mContainer != null) {
            mContainer.stop();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        PreviewPageTracker.TRACKER.onActivityPause();
        if (mContainer != null) {
            mContainer.pause();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        PreviewPageTracker.TRACKER.onActivityResume(this, mTaopaiParams);
        if (mContainer != null) {
            mContainer.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mContainer != null) {
            mContainer.destroy();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mContainer.updateOrientation(newConfig.orientation);
    }

    /**
     * Navigation starts first and tracking is sent afterwards; the tracking reads the session's
     * project without a null check.
     */
    protected void gotoMergeActivity() {
        if (!mIsFromEdit) {
            mTaopaiParams.clearExtraParam();
        }

        InfoCollect.getInstance().sendVideoInfo(this);

        if(UISwitcher.isEnableRecordNewUi(mTaopaiParams)){
            noMergeDirectReturn();
        }else {
            goToMerge();
        }

        Project project = this.session.getProject();
        TaopaiParams params = mTaopaiParams;
        int speedLevel = mLevel;
        String pasterId = mPasterId;
        int segmentCount = mSegmentCount;

        HashMap<String, String> args = new HashMap<>();
        args.put("biz_Line", params.bizType);
        // Duration is rounded and floored at 1, e.g. 0.4 gives round 0 then 1, and 12.6 gives 13.
        args.put("time", String.valueOf(Math.max(Math.round(project.getDocument().getDuration()), 1L)));
        args.put("template_id", params.materialId);
        args.put("missionID", params.missionId);

        int frameSwitch = 0;    //画面比例
        // The aspect ratio is compared for exact float equality against four ratios; any other
        // ratio keeps 0, the same value as 16:9. For example, 9/16f gives 1 and 1/1f gives 3.
        float ratio = ProjectCompat.getAspectRatio(project);

        if (ratio == 16 / 9f) {
            frameSwitch = 0;
        } else if (ratio == 9 / 16f) {
            frameSwitch = 1;
        } else if (ratio == 3 / 4f) {
            frameSwitch = 2;
        } else if (ratio == 1 / 1f) {
            frameSwitch = 3;
        }
        args.put("frame_switch", String.valueOf(frameSwitch));

        // Levels -2, -1, 0, 1 and 2 map to 0 through 4, so level -1 reports 1; any level outside
        // that range keeps the default 2.
        int speedSwitch = 2;    //速度档位
        switch (speedLevel) {
            case -2:
                speedSwitch = 0;
                break;
            case -1:
                speedSwitch = 1;
                break;
            case 0:
                speedSwitch = 2;
                break;
            case 1:
                speedSwitch = 3;
                break;
            case 2:
                speedSwitch = 4;
                break;
        }
        args.put("speed_switch", String.valueOf(speedSwitch));

        AudioTrack audioTrack = ProjectCompat.getAudioTrack(project.getDocument());
        if (audioTrack != null) {
            args.put("music_id", ProjectCompat.getTrackTid(audioTrack));
        }

        // The filter ID comes from the recorder filter track, not from the filter name used in the
        // container callback's tracking.
        FilterTrack recorderFilter = ProjectCompat.getRecorderFilter(project);
        if (recorderFilter != null) {
            args.put("filter_id", ProjectCompat.getTrackTid(recorderFilter));
        }

        args.put("magicTool_id", pasterId);
        if (segmentCount != 0) {
            args.put("segment", String.valueOf(segmentCount));
        }

        TPUTUtil.commit("Page_VideoPreview", "Button", "Editing_Done", args);
    }

    @Override
    protected void goToNormalNext() {
        gotoMergeActivity();
    }

    /**
     * Sends the session data, the from_record_page flag and the params to the next page, and may
     * also start a background merge.
     */
    private void goToMerge() {
        Bundle args = new Bundle();
        session.fillSessionData(args);
        Intent intent = getIntent();
        boolean fromRecord = intent.getBooleanExtra("from_record_page", false);
        args.putBoolean("from_record_page", fromRecord);
        args.putSerializable("taopai_enter_param", mTaopaiParams);
        boolean downgrade = OrangeUtil.getUpdateArchRoundOneDowngrade();
        // When the downgrade flag is on, the graph lookup is skipped and the merge page is opened
        // directly; otherwise it is opened only when next finds no target.
        boolean hasTarget = downgrade ? false : ((TPControllerGraph)TPControllerInstance.getInstance(SocialVideoPreviewActivityRefactor.this)).next(args, "");
        if (!hasTarget || downgrade) {
            ((TPControllerGraph) TPControllerInstance.getInstance(SocialVideoPreviewActivityRefactor.this)).nextTo("http://h5.m.taobao.com/taopai/merge_video.html", args);
        }

        // For async merging the same session data and params also go to VideoMergeService, so the
        // merge runs alongside the opened page.
        if (mTaopaiParams.isAsyncMerge()) {
            Intent mergeIntent = new Intent(SocialVideoPreviewActivityRefactor.this, VideoMergeService.class);
            Bundle serviceArgs = new Bundle();
            session.fillSessionData(serviceArgs);
            mergeIntent.putExtras(serviceArgs);
            mergeIntent.putExtra("taopai_enter_param", mTaopaiParams);
            startService(mergeIntent);
        }
    }

    /**
     * Opens the cover page for a result, using the request code that onActivityResult checks.
     */
    private void startSelectCoverIntent() {
        Bundle bundle = new Bundle();
        session.fillSessionData(bundle);

        ((TPControllerGraph) TPControllerInstance.getInstance(SocialVideoPreviewActivityRefactor.this)).nextTo("http://h5.m.taobao.com/taopai/share_video_cover.html", bundle, ACTION_REQUEST_CODE_SELECT_COVER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; the cover result's data intent is read without a
        // null check.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ACTION_REQUEST_CODE_SELECT_COVER:
                    notifyCoverPathChange(data.getStringExtra("coverPath"));
                    break;
            }
        }
    }

    /**
     * A path is kept only if it is non-empty and readable; otherwise the previous cover path stays
     * as it was.
     */
    private void notifyCoverPathChange(String coverPath) {
        if (!TextUtils.isEmpty(coverPath) && new File(coverPath).canRead()) {
            mTaopaiParams.coverImagePath = coverPath;
        }
    }

    /**
     * Takes a key frame from mVideoPath on the AsyncTask thread pool and saves it to the project's
     * cover path. On success it sets coverImagePath from that background thread and posts the
     * callback to the UI thread. On failure only a toast is posted, so the callback, and any
     * return waiting on it, never runs.
     */
    private void generateCover(final Runnable callBack){
        final File coverFile = MediaUtil.getVideoCoverPath(this, session.getProject(), false);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(()->{
            Bitmap bitmap = MediaUtil.getKeyFrame(mVideoPath);

            boolean result = MediaUtil.saveToFile(coverFile, bitmap);
            if (result) {
                mTaopaiParams.coverImagePath = coverFile.getAbsolutePath();
                if(callBack != null){
                    UIPoster.post(callBack);
                }
            } else {
                UIPoster.post(() -> ToastUtil.toastShow(mContext, getString(R.string.taopai_video_cover_save_fail)));
            }
        });
    }

    private void noMergeDirectReturn(){
        // 没有封面时先生成封面再返回
        if(TextUtils.isEmpty(mTaopaiParams.coverImagePath)){
            generateCover(()->{
                doReturn();
            });
        } else {
            doReturn();
        }
    }

    /**
     * Builds the final result and closes the session and the page stack.
     */
    private void doReturn(){
        Bundle result = new SessionResult.Builder()
                .setProject(mTaopaiParams)
                .setSession(session)
                .setVideoPath(mVideoPath)
                .get();
        Track videoTrack = ProjectCompat.getVideoTrackByIndex(session.getProject(), 0);
        // By default the duration is the content duration of the first video track, cast to int.
        result.putInt("duration", (int) ProjectCompat.getContentDuration(videoTrack));
        // Trim data is added when the container reports a cut with a nonzero out point, or
        // whenever the track's start time is nonzero.
        if ((mContainer != null && mContainer.isVideoCut() && videoTrack.getOutPoint() != 0) || videoTrack.getStartTime() != 0) {
            long inPoint = (long) Math.abs(videoTrack.getStartTime() * 1000000f);
            // Times are scaled by one million and the end is offset by the start; e.g. start 1.5
            // and out 4.0 give 1,500,000 and 5,500,000, and the duration is then overwritten with
            // (int) 4.0 = 4.
            long outPoint = (long) Math.abs(videoTrack.getOutPoint() * 1000000f) + inPoint;
            Bundle extra = new Bundle();
            extra.putLong("VIDEO_START_TIME", inPoint);
            extra.putLong("VIDEO_END_TIME", outPoint);
            result.putBundle("extra", extra);
            result.putInt("duration", (int) videoTrack.getOutPoint());
        }

        // The session is finished with the result before any pages are popped.
        finishSession(result);
        ITPControllerAdapter controller = TPControllerInstance.getInstance(this);
        // Without a controller the session is still finished, but no pages are popped. The pop
        // sets the page's result again, so it carries the result too.
        if (controller != null) {
            ((TPControllerGraph)controller).popAll(getIntent().putExtras(result));
        }
    }

    @Override
    public <T> T locate(Void token, Class<T> type){
        // Only EditorComponent is served; every other type gets null.
        if (EditorComponent.class == type){
            return type.cast(component);
        }
        return null;
    }

    @Override
    public boolean isParamsAvailable(Intent intent) {
        if(!ProjectCompat.isEmpty(session.getProject())){
            return true;
        }

        if(mTaopaiParams.elements == null || mTaopaiParams.elements.equals("")){
            return false;
        }

        VideoInfo videoInfo = null;
        List<Elements> list = JSON.parseArray(mTaopaiParams.elements, Elements.class);
        if(list.isEmpty()){
            return false;
        }
        videoInfo = TpUploadRetryHelper.CompletionVideoInfo(list.get(0).getFileUrl());
        if(videoInfo == null){
            return false;
        }
        Project project = session.getProject();
        // Existing video tracks are removed first, so the rebuilt project holds only the single
        // track added below.
        ProjectCompat.clearVideoTrackList(project);

        int width = videoInfo.getWidth();
        int height = videoInfo.getHeight();
        // The canvas takes the video's own width and height, and the ratio type comes from the
        // same VideoInfo.
        project.getDocument().setCanvasSize(width, height);

        ProjectCompat.setRatio(project, videoInfo.getRatioType());

        VideoTrack vt = ProjectCompat.addVideoTrack(project, videoInfo.getPath());
        // Document duration is set to the new track's out point, and mVideoPath follows the
        // track's path so cover and result use this file.
        project.getDocument().setDuration(vt.getOutPoint());
        mVideoPath = vt.getPath();
        return true;
    }
}
