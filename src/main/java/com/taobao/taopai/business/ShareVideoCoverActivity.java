/*
 * Lets the user pick a share cover for a video, either a frame of the project's video or an image
 * from the device, and returns the saved cover through the activity result. onCreate boots a
 * session from the start intent, may rebuild the project's video track from the elements
 * parameter, and starts a thumbnailer that fills a horizontal cover list with evenly spaced
 * frames. Selecting a frame updates the still preview, the crop view or a looping video player.
 * Picking a local image goes through ImageSelector and comes back in onActivityResult with request
 * code 3. confirmCover writes the chosen cover to a file from a single-frame thumbnailer, a crop
 * of the crop view or the picked file itself, and onSaveCoverFinish then returns its path directly
 * or uploads it first, calling finish() on each of its branches.
 */
package com.taobao.taopai.business;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.edit.crop.util.BitmapLoadUtils;
import com.taobao.taopai.business.image.edit.crop.view.PissarroCropView;
import com.taobao.taopai.business.image.edit.entities.Elements;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.session.DefaultSessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.business.share.VideoCoversAdapter;
import com.taobao.taopai.business.share.imgpicker.ImageConfig;
import com.taobao.taopai.business.share.imgpicker.ImageLoader;
import com.taobao.taopai.business.share.imgpicker.ImageSelector;
import com.taobao.taopai.business.ut.VideoPosterPageTracker;
import com.taobao.taopai.business.util.MediaUtil;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.view.share.LoadingView;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.embed.NavSupport;
import com.taobao.taopai.media.DefaultTimelineThumbnailer;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.tixel.api.android.TimelineThumbnailer;
import com.taobao.tixel.api.session.SessionUsage;
import com.taobao.tixel.dom.nle.Track;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.taopai2.export.TpUploadRetryHelper;
import com.uploader.export.ITaskResult;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ShareVideoCoverActivity
    extends ShareBaseActivity
    implements Handler.Callback
{
    /**
     * Image loader handed to the picker configuration; it shows each picked path by passing it to
     * ImageSupport.setImageUrl with no options. Being declared in a static field, it holds no
     * reference to any activity instance.
     */
    private static ImageLoader sImageLoader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            ImageSupport.setImageUrl(imageView, path, null);
        }
    };

    /**
     * Parsed from the start intent's data URI in onCreate; its bizScene chooses between the
     * template and default layouts and picker behaviour, and its sync flags decide whether the
     * saved cover is uploaded before returning.
     */
    TaopaiParams mTaopaiParams;

    /**
     * Read from the "biz_scene" intent extra, which is separate from mTaopaiParams.bizScene; only
     * isIhomeScene reads it.
     */
    private String mBizScene;

    /**
     * Created in onCreate with this activity as its callback, so message 1 is delivered to
     * handleMessage.
     */
    Handler mHandler;

    /**
     * Set only when a picked image is a readable file outside the template scene; while it is
     * non-null, confirmCover returns this file as is, without cropping.
     */
    private File mLocalCoverFile;

    PissarroCropView mCropView;

    ImageView mImgCurrentCover;

    ImageView mImgLocalFileCover;

    private View mBtnSelectLocalFileMask;

    private RecyclerView mRecyclerViewCovers;

    private VideoCoversAdapter mVideoCoversAdapter;

    private TextView mTvSelectLocalFileCover;

    private TextView mTvScrollToSelectCoverTip;

    private VideoView mSelectFrameVideo;

    private LoadingView mLoadingView;
    private SessionClient session;

    private DefaultSessionBootstrap bootstrap;

    /**
     * Produces the cover list's thumbnails; confirmCover builds a separate thumbnailer for the
     * final frame.
     */
    private TimelineThumbnailer mThumbnailer;

    /**
     * Selected cover time in milliseconds; it stays at -1 until the adapter's selection listener
     * fires.
     */
    long mSelectTimeMs = -1;

    /**
     * Drives the looping preview: arg1 carries the seek position in milliseconds, and returning
     * false lets the Handler fall through to its own handleMessage.
     */
    @Override
    public boolean handleMessage(Message message) {
        // replays the preview from the selected position every 3 seconds
        if (message.what == 1) {
            if (mSelectFrameVideo != null) {
                mSelectFrameVideo.pause();
                mSelectFrameVideo.seekTo(message.arg1);
                mSelectFrameVideo.start();
                // Pending replays are dropped before the next one is posted, so a new selection
                // replaces the old loop instead of running two loops side by side.
                mHandler.removeMessages(1);
                // Message.obtain(message) copies what and arg1 into a fresh message, so each
                // replay seeks back to the same position; the message from sendEmptyMessage(1) has
                // arg1 0 and loops from the start.
                Message handlerMsg = Message.obtain(message);
                mHandler.sendMessageDelayed(handlerMsg, 3000);
            }
        }
        return false;
    }

    /**
     * Click handler for the local-cover tile: it logs the click, hides the scroll tip and opens
     * the image picker with request code 3, which onActivityResult matches.
     */
    private final class SelectLocalFileCoverOnClickImpl
        implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            HashMap<String, String> map = new TPUTUtil.CommonMap<>();
            TPUTUtil.commit("VideoShare", "Button", "upload",
                    map);
            mTvScrollToSelectCoverTip.setVisibility(View.INVISIBLE);

            ImageConfig.Builder builder = new ImageConfig.Builder(sImageLoader);
            // In the template scene closeCrop() is added to the builder; in that scene the picked
            // image is later loaded into this activity's crop view.
            if (!TextUtils.isEmpty(mTaopaiParams.bizScene) && mTaopaiParams.bizScene.equals("template")) {
                builder.singleSelect().closeCrop().requestCode(3);
            } else {
                builder.singleSelect().requestCode(3);
            }
            // The picker's crop size is the project document's width and height, read from the
            // session at click time.
            TixelDocument document = session.getProject().getDocument();
            Pair<Integer, Integer> size = new Pair<>(document.getWidth(), document.getHeight());

            builder.crop(size.first, size.second, -1, -1);
            ImageSelector.open(ShareVideoCoverActivity.this, builder.build());
        }
    }

    /**
     * Marks the local-image tile as selected or not. Selecting it also calls selectCover(-1) on
     * the adapter so no video frame stays highlighted; deselecting leaves the adapter alone, as it
     * is called right after a frame was chosen or after a failed image load.
     */
    final void localFileCover2selectStatus(boolean select) {
        if (select) {
            mImgLocalFileCover.setSelected(true);
            mBtnSelectLocalFileMask.setSelected(true);
            mTvSelectLocalFileCover.setVisibility(View.GONE);
            if (mVideoCoversAdapter != null) {
                mVideoCoversAdapter.selectCover(-1);
            }
        } else {
            mImgLocalFileCover.setSelected(false);
            mBtnSelectLocalFileMask.setSelected(false);
            mTvSelectLocalFileCover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives the picker result; only request code 3 with RESULT_OK and non-null data is handled,
     * and the first entry of the "select_result" list is the image used.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
            List<String> selectImgPathList = data.getStringArrayListExtra("select_result");
            // the template scene loads the picked image into the crop view
            if (!TextUtils.isEmpty(mTaopaiParams.bizScene) && mTaopaiParams.bizScene.equals("template")) {
                if (selectImgPathList != null && selectImgPathList.size() > 0 && !TextUtils.isEmpty(selectImgPathList.get(0))) {
                    // The picked image is decoded at the crop view's current width and height.
                    ImageOptions.Builder builder = new ImageOptions.Builder();
                    builder.override(mCropView.getWidth(), mCropView.getHeight());
                    ImageOptions imageOptions = new ImageOptions(builder);
                    ImageSupport.getImageBitmap(selectImgPathList.get(0), imageOptions).subscribe(new SingleObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(Object o) {
                            // The emitted object is cast to BitmapDrawable; on success the bitmap
                            // becomes both the local tile image and the crop view's source, and
                            // the crop view is reset after the new image is set.
                            Bitmap bitmap = ((BitmapDrawable)o).getBitmap();
                            if (null != bitmap) {
                                mImgLocalFileCover.setImageBitmap(bitmap);
                                mCropView.getCropImageView().setImageBitmap(bitmap);
                                mCropView.reset();
                                // A defaultAspectRatio of 2 sets the crop target ratio to 1; in
                                // this file that check follows every reset of the crop view.
                                if (mTaopaiParams.defaultAspectRatio == 2) {
                                    mCropView.getCropImageView().setTargetAspectRatio(1);
                                }
                                mTvSelectLocalFileCover.setText(R.string.taopai_share_cover_re_select_video_cover);
                                localFileCover2selectStatus(true);
                            } else {
                                mTvSelectLocalFileCover.setText(R.string.taopai_share_cover_re_select_video_cover);
                                localFileCover2selectStatus(false);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.toastShow(ShareVideoCoverActivity.this,
                                    R.string.taopai_share_cover_load_image_fail);
                            mTvSelectLocalFileCover.setText(R.string.taopai_share_cover_re_select_video_cover);
                            localFileCover2selectStatus(false);
                        }
                    });
                }
                // The template scene never stores mLocalCoverFile, so confirmCover later saves a
                // crop of the crop view's image instead of returning a picked file.
                return;
            }

            // Outside the template scene the path must name a readable regular file; otherwise
            // nothing changes and the previous selection stays.
            File file = new File(selectImgPathList.get(0));
            if (file.isFile() && file.canRead()) {
                mLocalCoverFile = file;
                ImageSupport.setImagePath(mImgLocalFileCover, mLocalCoverFile);
                // The chosen image also replaces the large current-cover preview.
                ImageSupport.setImagePath(mImgCurrentCover, mLocalCoverFile);
                mTvSelectLocalFileCover.setText(R.string.taopai_share_cover_re_select_video_cover);
                localFileCover2selectStatus(true);
            }

        }
    }

    /**
     * Sets up the session, layout, optional project rebuild, preview widgets, cover list and
     * thumbnailer in that order; the thumbnail times come from the project duration, so the
     * rebuild from elements has to come before them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * bootstrap and session bootstrap
         */
        Intent startIntent = getIntent();
        bootstrap = (DefaultSessionBootstrap) Sessions.bootstrap(this, startIntent, savedInstanceState);
        // The session client created here supplies the project for the whole screen and is closed
        // in onDestroy.
        session = bootstrap.createSessionClient();
        session.setUsageHint(SessionUsage.VIDEO_PREVIEW);

        mTaopaiParams = TaopaiParams.from(getIntent().getData());

        // Only a bizScene of exactly "template" picks the template layout; an empty or any other
        // value uses the default layout.
        if (!TextUtils.isEmpty(mTaopaiParams.bizScene)) {
            if (mTaopaiParams.bizScene.equals("template")) {
                setContentView(R.layout.taopai_activity_share_video_cover_template);
            } else {
                setContentView(R.layout.taopai_activity_share_video_cover);
            }
        } else {
            setContentView(R.layout.taopai_activity_share_video_cover);
        }

        initToolbar(R.id.toolbar_taopai_share, R.id.toolbar_taopai_share_title);
        mImgCurrentCover = findViewById(R.id.img_taopai_share_current_cover);
        mCropView = findViewById(R.id.img_taopai_share_current_crop_image);
        // The crop overlay is set to mode 0 and the image is kept wrapping the crop bounds;
        // touches on the image are reported to the page tracker and not consumed, so the crop view
        // still handles the gesture.
        mCropView.getOverlayView().setFreestyleCropMode(0);
        mCropView.getCropImageView().setImageToWrapCropBounds(true);
        mCropView.getCropImageView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                VideoPosterPageTracker.TRACKER.onOperation(mTaopaiParams);
                return false;
            }
        });

        // When elements is given, the project is rebuilt around the first element's file: existing
        // video tracks are cleared, the canvas takes the video's width and height, the ratio type
        // is copied and the document duration is set to the new track's out point.
        if (!TextUtils.isEmpty(mTaopaiParams.elements)) {
            List<Elements> videoElements = JSON.parseArray(mTaopaiParams.elements, Elements.class);
            String videoPath = videoElements.get(0).getFileUrl();
            VideoInfo videoInfo = TpUploadRetryHelper.CompletionVideoInfo(videoPath);
            // If no VideoInfo comes back, the project is left as the session loaded it.
            if (videoInfo != null) {
                Project project = session.getProject();
                ProjectCompat.clearVideoTrackList(project);
                int width = videoInfo.getWidth();
                int height = videoInfo.getHeight();
                project.getDocument().setCanvasSize(width, height);
                ProjectCompat.setRatio(project, videoInfo.getRatioType());
                Track videoTrack = ProjectCompat.addVideoTrack(project, videoInfo.getPath());
                TixelDocument document = project.getDocument();
                document.setDuration(videoTrack.getOutPoint());
                if (mTaopaiParams.defaultAspectRatio == 2) {
                    mCropView.getCropImageView().setTargetAspectRatio(1);
                }
            }
        }

        // With a LinearLayout parent the current-cover preview becomes a square as wide as the
        // screen; with any other parent its inflated layout params are kept.
        int width = ScreenUtils.getScreenWidth(this);
        if (mImgCurrentCover.getParent() instanceof LinearLayout) {
            mImgCurrentCover.setLayoutParams(new LinearLayout.LayoutParams(width, width));
        }

        mSelectFrameVideo = findViewById(R.id.video_taopai_share_current_select_cover_frame);
        mHandler = new Handler(this);

        mBizScene = getIntent().getStringExtra("biz_scene");
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // In the iHome scene the still preview is replaced by a looping video player, and message
        // 1 with arg1 0 starts the replay loop from the beginning.
        if (isIhomeScene()) {
            mImgCurrentCover.setVisibility(View.GONE);
            mSelectFrameVideo.setVisibility(View.VISIBLE);
            // the preview plays the project's video, as the cover list's thumbnails show it
            session.getProject().getSnapshotVideoTrack().subscribe(track -> mSelectFrameVideo.setVideoPath(track.getPath()), Trackers::sendError);
            mHandler.sendEmptyMessage(1);
        }

        mRecyclerViewCovers = findViewById(R.id.rv_taopai_share_cover_covers);
        // The scroll tip is hidden once the user starts dragging the list, as it is on a cover
        // click or when the local picker opens.
        mRecyclerViewCovers.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mTvScrollToSelectCoverTip.setVisibility(View.INVISIBLE);
                }
            }
        });
        // The adapter starts with no data; the cover list is supplied further down through
        // setCoverDataList once the times are computed.
        mVideoCoversAdapter = new VideoCoversAdapter(mRecyclerViewCovers, null);
        mVideoCoversAdapter.setOnItemClickListener(new VideoCoversAdapter.OnItemClickListener() {
            @Override
            public void onItemClick() {
                mTvScrollToSelectCoverTip.setVisibility(View.INVISIBLE);
                HashMap<String, String> map = new TPUTUtil.CommonMap<>();
                TPUTUtil.commit("VideoShare", "Button", "VideoShare_CoverChoice", map);
            }
        });
        mRecyclerViewCovers.setAdapter(mVideoCoversAdapter);

        mImgLocalFileCover = findViewById(R.id.imgbtn_taopai_share_select_local_photo_file);
        View flLocalCover = findViewById(R.id.fl_taopai_share_select_local_cover_img);
        flLocalCover.setOnClickListener(new SelectLocalFileCoverOnClickImpl());

        // The local-cover tile shows when the caller enables custom covers or
        // OrangeUtil.isEnableUploadLocalCover() returns true.
        flLocalCover.setVisibility(mTaopaiParams.enableCustomCover || OrangeUtil.isEnableUploadLocalCover() ? View.VISIBLE : View.GONE);
        mTvSelectLocalFileCover = findViewById(R.id.tv_taopai_share_select_local_photo_file_title);
        mBtnSelectLocalFileMask = findViewById(R.id.fl_taopai_share_select_local_photo_file_mask);

        mTvScrollToSelectCoverTip = findViewById(R.id.tv_taopai_share_scroll_to_select_cover_tip);

        // The confirm button passes this activity to the static confirmCover.
        findViewById(R.id.btn_taopai_share_confirm_cover).setOnClickListener(v -> confirmCover(this));

        int videoDurationMs = ProjectCompat.getDurationMillis(session.getProject());
        int videoDurationSec = ProjectCompat.getDurationMillis(session.getProject()) / 1000;
        // one thumbnail per second of video, kept between 6 and 20
        int defaultThumbnailCount = 6;
        int maxThumbnailCount = 20;
        int thumbnailCount = defaultThumbnailCount;
        if (videoDurationSec > maxThumbnailCount) {
            thumbnailCount = maxThumbnailCount;
        } else if (videoDurationSec >= defaultThumbnailCount) {
            thumbnailCount = videoDurationSec;
        } else {
            thumbnailCount = defaultThumbnailCount;
        }
        // Integer division spaces the frames evenly from time 0, so the last frame sits one step
        // before the end: a 12,500 ms video gives 12 covers 1,041 ms apart, a 45 s video gives 20
        // covers 2,250 ms apart, and a 3,000 ms video gives 6 covers 500 ms apart. A zero duration
        // gives 6 covers all at time 0.
        int delta = videoDurationMs / thumbnailCount;
        List<VideoCoversAdapter.CoverData> coverDataList = new ArrayList<>();
        long[] timeList = new long[thumbnailCount];
        for (int i = 0; i < thumbnailCount; i++) {
            // The adapter keeps each time in milliseconds while timeList gets the same time in
            // microseconds for the thumbnailer; only the first cover is created as selected.
            long time = delta * i;
            coverDataList.add(i == 0 ? new VideoCoversAdapter.CoverData(time, true) : new VideoCoversAdapter.CoverData(time, false));
            timeList[i] = TimeUnit.MILLISECONDS.toMicros(time);
        }
        // setThumbnailBitmap treats the callback's index as the cover position, so timeList and
        // coverDataList must keep the same order and length.
        mThumbnailer = bootstrap.createTimelineThumbnailer(session);
        ((DefaultTimelineThumbnailer) mThumbnailer).setOnProgressCallback((thumbnailer, thumbnail, bitmap) -> setThumbnailBitmap(this, thumbnail, bitmap));
        ((DefaultTimelineThumbnailer) mThumbnailer).setTimeList(timeList);
        int targetImageSize = getResources().getDimensionPixelSize(R.dimen.taopai_poster_image_size);
        ((DefaultTimelineThumbnailer) mThumbnailer).setImageSize(targetImageSize);

        if (mVideoCoversAdapter == null) {
            mVideoCoversAdapter = new VideoCoversAdapter(mRecyclerViewCovers, coverDataList);
        } else {
            mVideoCoversAdapter.setCoverDataList(coverDataList);
        }
        ((DefaultTimelineThumbnailer) mThumbnailer).start();
        // A frame selection records its time, then either reseeks the looping player in the iHome
        // scene or shows the frame's bitmap in the preview and, when visible, in the crop view; in
        // both cases the local-image tile is deselected afterwards.
        mVideoCoversAdapter.setOnCoverSelectedListener(new VideoCoversAdapter.OnCoverSelectedListener() {
            @Override
            public void onCoverSelect(Bitmap bitmap, long selectTimeMs) {
                mSelectTimeMs = selectTimeMs;
                if (isIhomeScene()) {
                    Message message = Message.obtain();
                    message.what = 1;
                    // The time is narrowed to int for arg1, which handleMessage passes to seekTo.
                    message.arg1 = (int)mSelectTimeMs;
                    mHandler.sendMessage(message);
                } else {
                    VideoPosterPageTracker.TRACKER.onTimeline(mTaopaiParams);
                    mImgCurrentCover.setImageBitmap(bitmap);
                    if (mCropView.getVisibility() == View.VISIBLE) {
                        mCropView.getCropImageView().setImageBitmap(bitmap);
                        mCropView.reset();
                        if (mTaopaiParams.defaultAspectRatio == 2) {
                            mCropView.getCropImageView().setTargetAspectRatio(1);
                        }
                    }
                }
                localFileCover2selectStatus(false);
            }
        });
        mVideoCoversAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // The replay loop is stopped and the session is closed before the base teardown.
        mHandler.removeMessages(1);
        session.close();
        super.onDestroy();
    }

    /**
     * Saves the chosen cover, either the local image or a frame of the video.
     * @param activity
     */
    public static void confirmCover(ShareVideoCoverActivity activity) {
        HashMap<String, String> properties = new TPUTUtil.CommonMap<>();
        // A selection time of 0 or the initial -1 is reported as "0" in the tracking event, even
        // though the first cover sits at time 0.
        String hasCoverChoice = activity.mSelectTimeMs <= 0 ? "0": "1";
        properties.put("cover", hasCoverChoice);
        TPUTUtil.commit("VideoShare", "Button", "VideoShare_CoverReplacementSure", properties);

        // The loading view is created on first use and kept, so later confirmations reuse the same
        // instance.
        if (activity.mLoadingView == null) {
            activity.mLoadingView = new LoadingView(activity);
        }
        activity.mLoadingView.show();

        // The local tile's selected state picks the source: the stored file when there is one,
        // otherwise the crop view's current crop, which is the template-scene path.
        if (activity.mImgLocalFileCover.isSelected()) {
            HashMap<String, String> propsMap = new TPUTUtil.CommonMap<>();
            propsMap.put("cover", "2");
            TPUTUtil.commit("VideoShare", "Button", "VideoShare_Cover", propsMap);

            if (activity.mLocalCoverFile != null) {
                activity.onSaveCoverFinish(activity.mLocalCoverFile, null);
            } else {
                Project project = activity.session.getProject();
                boolean isIhomeScene = activity.isIhomeScene();
                File coverFile = MediaUtil.getVideoCoverPath(activity, project, isIhomeScene);
                Bitmap bitmap = activity.mCropView.getCroppedBitmap();
                // The bitmap is written on AsyncTask's executor and the outcome is posted back
                // through UIPoster before onSaveCoverFinish runs.
                AsyncTask.execute(() -> {
                    boolean success = BitmapLoadUtils.saveBitmapToFile(bitmap, coverFile, isIhomeScene);
                    if (success) {
                        UIPoster.post(() -> onCoverSaved(activity, coverFile));
                    } else {
                        UIPoster.post(() -> onCoverSaveFailed(activity));
                    }
                });
            }
        } else {
            Project project = activity.session.getProject();
            final boolean isIhomeScene = activity.isIhomeScene();
            // MediaUtil.getVideoCoverPath picks the output file from the project and the iHome
            // flag, and the same flag is passed on to saveBitmapToFile.
            File coverFile = MediaUtil.getVideoCoverPath(activity, project, isIhomeScene);
            // A new thumbnailer is given a range whose start and end are both the selected time
            // with a count of 1, sized to the project's width, and its callback hands that frame
            // to saveCropCover.
            TimelineThumbnailer thumbnailer = activity.bootstrap.createTimelineThumbnailer(activity.session);
            long time = TimeUnit.MILLISECONDS.toMicros(activity.mSelectTimeMs);
            ((DefaultTimelineThumbnailer) thumbnailer).setTimeRange(time, TimeUnit.MILLISECONDS.toMicros(activity.mSelectTimeMs), 1);
            ((DefaultTimelineThumbnailer) thumbnailer).setImageSize(project.getWidth());
            ((DefaultTimelineThumbnailer) thumbnailer).setOnProgressCallback((th, tp, bitmap) -> saveCropCover(activity, project, coverFile, isIhomeScene, bitmap));
            ((DefaultTimelineThumbnailer) thumbnailer).start();
        }
    }

    /**
     * Shows a generated thumbnail in the cover list.
     * @param activity
     * @param thumbnail
     * @param bitmap
     */
    public static void setThumbnailBitmap(ShareVideoCoverActivity activity, int thumbnail, Bitmap bitmap) {
        // Null bitmaps and indexes outside the adapter's range are ignored; a valid one is stored
        // and only that item is redrawn.
        if (bitmap != null) {
            if (thumbnail >= 0 && thumbnail < activity.mVideoCoversAdapter.getItemCount()) {
                activity.mVideoCoversAdapter.setBitmap(thumbnail, bitmap);
                activity.mVideoCoversAdapter.notifyItemChanged(thumbnail);
            }
        }
    }

    /**
     * Callback of the frame thumbnailer. When the crop view is visible the frame is set into it
     * and a crop with a fixed ratio is taken, for example 3.0 for a 720-pixel-wide project and a
     * 240-pixel poster size; otherwise the frame is saved uncropped. Either way the outcome goes
     * to onSaveCoverFinish.
     */
    public static void saveCropCover(ShareVideoCoverActivity activity, Project project, File coverFile, boolean isIhomeScene, Bitmap bitmap) {
        if (activity.mCropView.getVisibility() == View.VISIBLE) {
            activity.mCropView.getCropImageView().setImageBitmap(bitmap);
            Resources resources = activity.getResources();
            int posterImageSize = resources.getDimensionPixelSize(R.dimen.taopai_poster_image_size);
            float fixedAspectRatio = 1.0f * project.getWidth() / posterImageSize;
            bitmap = activity.mCropView.getFixedCroppedBitmap(fixedAspectRatio);
        }

        boolean ok = BitmapLoadUtils.saveBitmapToFile(bitmap, coverFile, isIhomeScene);
        if (ok) {
            activity.onSaveCoverFinish(coverFile, null);
        } else {
            activity.onSaveCoverFinish(null, new RuntimeException("generate cover fail"));
        }
    }

    /**
     * Success path of the background save in confirmCover; it only forwards the file.
     */
    public static void onCoverSaved(ShareVideoCoverActivity activity, File coverFile) {
        activity.onSaveCoverFinish(coverFile, null);
    }

    /**
     * Failure path of the same save, reported as an error so onSaveCoverFinish cancels the result.
     */
    public static void onCoverSaveFailed(ShareVideoCoverActivity activity) {
        activity.onSaveCoverFinish(null, new RuntimeException("save bitmap fail"));
    }

    /**
     * Page tracking follows the lifecycle: pause and resume are reported after the base class has
     * handled them.
     */
    @Override
    protected void onPause() {
        super.onPause();
        VideoPosterPageTracker.TRACKER.onActivityPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        VideoPosterPageTracker.TRACKER.onActivityResume(this, null);
    }

    /**
     * Ends the screen with one of three outcomes: an error cancels with an empty intent, a
     * readable file returns its path, after an upload when a sync flag is set, and a null or
     * unreadable file also cancels.
     */
    private void onSaveCoverFinish(File coverFile, Throwable throwable) {
        if (throwable != null) {
            Log.e("VideoCoverActivity", "failed to create video cover", throwable);
            if (mLoadingView != null) {
                mLoadingView.dismiss();
                mLoadingView.hide();
            }
            setResult(RESULT_CANCELED, new Intent());
            finish();
        } else if (coverFile != null && coverFile.canRead()) {
            // Without either sync-upload flag, the file is announced to the media scanner and its
            // path is returned under "coverPath".
            if (!mTaopaiParams.syncUploadVideoCover && !mTaopaiParams.syncUpload) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri fileContentUri = Uri.fromFile(coverFile);
                mediaScanIntent.setData(fileContentUri);
                sendBroadcast(mediaScanIntent);

                Intent intent = new Intent();
                intent.putExtra("coverPath", coverFile.getPath());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                DataService dataService = DataService.newInstance();
                /* upload image */
                String bizCode = TextUtils.isEmpty(mTaopaiParams.imgBizCode) ?
                    "m_tb_svideo_preimg" : mTaopaiParams.imgBizCode;
                NavSupport.statImageUploadUsage(mTaopaiParams.bizScene, mTaopaiParams.bizLine, bizCode, this.getClass().getSimpleName());
                dataService.sendImage(coverFile.getAbsolutePath(), bizCode, null).subscribe(new Consumer<ITaskResult>() {
                    @Override
                    public void accept(ITaskResult result) throws Exception {
                        // An empty upload URL leaves coverImageCdnUrl unchanged but is still
                        // returned as "coverUrl" alongside the local path.
                        String imgUrl = result.getFileUrl();
                        if (!TextUtils.isEmpty(imgUrl)) {
                            mTaopaiParams.coverImageCdnUrl = imgUrl;
                        }

                        if (mLoadingView != null) {
                            mLoadingView.dismiss();
                            mLoadingView.hide();
                        }

                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("coverPath", coverFile.getPath());
                        resultIntent.putExtra("coverUrl", imgUrl);
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mLoadingView != null) {
                            mLoadingView.dismiss();
                            mLoadingView.hide();
                        }
                        Log.e("TaoPai", "error upload cover:" + throwable.toString(), null);
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("errorMsg", throwable.getMessage());
                        setResult(RESULT_CANCELED, resultIntent);
                        finish();
                    }
                });
            }
        } else {
            if (mLoadingView != null) {
                mLoadingView.dismiss();
                mLoadingView.hide();
            }
            Intent resultIntent = new Intent();
            setResult(RESULT_CANCELED, resultIntent);
            finish();
        }
    }

    /**
     * Compares the "biz_scene" extra, not mTaopaiParams.bizScene; a missing extra leaves mBizScene
     * null, which gives false.
     */
    final boolean isIhomeScene() {
        return "iHome".equals(mBizScene);
    }
}
