/*
 * Lets the user pick a time range and a crop frame on a local video, previews it on a TextureView,
 * and then either registers the file directly in the session's project or transcodes cropped clips
 * into it before moving to the next page. init chooses the layout and gets the video info, either
 * from an intent extra or by reading metadata on a background thread; fillView then wires the
 * controls and layout listeners. The player starts only once both the surface and the video info
 * exist, from onSurfaceTextureAvailable or from the background callback, whichever comes last.
 * currentScope (an aspect-ratio bit of 1, 2, 4 or 8), the size arrays filled after the first
 * layout, and the scopeChange and scopeCenter flags are shared by the layout listeners, the player
 * callback and the ratio button. startClip reads the crop offset from the window positions of the
 * frame and the texture view, and the time range from the seek line, before building the transcode
 * job.
 */
package com.taobao.taopai.business.record.videopicker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.google.android.material.snackbar.Snackbar;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bean.record.VideoRatio;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.bizrouter.grap.TPControllerGraph;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.flares.InfoCollect;
import com.taobao.taopai.business.image.edit.entities.Elements;
import com.taobao.taopai.business.module.seekLine.SeekLineLayout;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.business.ut.CutterPageTracker;
import com.taobao.taopai.business.util.IOUtil;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.PermissionUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.taopai.ui.FailureMapper;
import com.taobao.taopai.utils.TPAppMonitorUtil;
import com.taobao.taopai.utils.TPVideoUtil;
import com.taobao.taopai.utils.UrlHelper;
import com.taobao.tixel.android.media.SimpleMediaPlayer;
import com.taobao.tixel.api.android.TimelineThumbnailer;
import com.taobao.tixel.api.media.task.MediaClipCreateInfo;
import com.taobao.tixel.api.media.task.MediaJoinCreateInfo;
import com.taobao.tixel.api.media.task.MediaJoinTaskBuilder;
import com.taobao.tixel.api.session.SessionUsage;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;
import com.taobao.tixel.math.MathUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import lombok.SneakyThrows;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own surface listener so the player can be built when the texture surface appears,
 * and as a click listener only for the ratio button.
 */
public class ClipLocalVideoActivity extends BaseActivity implements TextureView.SurfaceTextureListener, View.OnClickListener
{
    public static final String TAG = "ClipLocalVideoActivityV2";

    private TextureView textureView;
    /**
     * Size last set by updateTextureViewSize; scaleTextureView clamps zoom between this size and
     * twice it.
     */
    private int textureInitW;
    private int textureInitH;
    /**
     * Outer container whose measured width and height define all four crop frame sizes.
     */
    FrameLayout mVideoPreviewContainerOuter;
    /**
     * The vertical scroll view is the visible crop frame; together with the horizontal scroll view
     * it pans the larger texture view, and its window position against the texture's gives the
     * crop offset.
     */
    private ScrollView scrollView;
    private HorizontalScrollView hsv;

    private ImageView mImgChangeScope;
    /**
     * Set by updateVisibleSize and consumed by the scroll view layout listener or the player state
     * callback, which resize the texture once real video dimensions are known.
     */
    private boolean scopeChange = false;
    /**
     * Asks the texture layout listener to recenter both scroll views once after a resize.
     */
    private boolean scopeCenter = true;
    /**
     * Each array is {width, height} and stays null until the outer container's first layout, so
     * updateVisibleSize and updateTextureViewSize must not run earlier.
     */
    int[] size916;
    int[] size169;
    int[] size11;
    int[] size34;
    SeekLineLayout mSeekLineLayout;
    private ImageView mMediaControlImageView;

    /**
     * Kept so the player can still be started when the video info arrives after the surface.
     */
    SurfaceTexture mSurfaceTexture;
    private TextView mTimeView;

    /**
     * One aspect-ratio bit (1 = 9:16, 2 = 1:1, 4 = 16:9, 8 = 3:4); 0 matches no case in the
     * switches.
     */
    int currentScope;
    /**
     * Raw list of Integer bit values in ascending bit order, built from the bitmask in fillView
     * and cycled by onClick.
     */
    private ArrayList supportedScope;

    private LinearLayout mMupLayout;
    private TextView mMupProgressTv;

    /**
     * Element 0 drives the preview, the player and the sizes; startClip builds a clip for every
     * element.
     */
    List<VideoInfo> mVideoInfos;

    /**
     * Created lazily in initMoviePlayer, so the lifecycle hooks check it for null.
     */
    SimpleMediaPlayer player;

    /**
     * Elapsed-time base, reset in startClip so the log reports how long transcoding took.
     */
    private long start;

    public ClipLocalVideoActivity()
    {
        this.start = SystemClock.elapsedRealtime();
    }

    // 比例：1 = 9:16，2 = 1:1，4 = 16:9，8 = 3:4
    private int[] computeScopeSize(int ratio)
    {
        // Returns {width, height} for the given ratio, measured from the outer container; e.g. for
        // an outer of 1080x1500, 1:1 gives 1080x1080, 9:16 gives 765x1360 (height minus 140), 16:9
        // gives 1080x607 and 3:4 gives 810x1080; an unknown ratio gives {0, 0}.
        int[] size = new int[2];
        switch (ratio)
        {
            case 2:
                size[1] = size[0] = mVideoPreviewContainerOuter.getWidth();
                break;
            case 1:
                size[1] = mVideoPreviewContainerOuter.getHeight() - 140;
                size[0] = (int) (size[1] * 1.0 * 9 / 16);
                break;
            case 4:
                size[0] = mVideoPreviewContainerOuter.getWidth();
                size[1] = (int) (size[0] * 1.0 * 9 / 16);
                break;
            case 8:
                size[1] = mVideoPreviewContainerOuter.getWidth();
                size[0] = (int) (size[1] * 1.0 * 3 / 4);
                break;
            default:
                break;
        }

        return size;
    }

    // 作用：填充显示视频图像的view  此处为TextureView
    final void fillView()
    {
        // With no video info, only a toast and a failure report happen and no control is wired.
        if (null != mVideoInfos && mVideoInfos.size() > 0)
        {
            // Must be assigned here because updateVisibleSize sets its icon on every ratio change.
            mImgChangeScope = findViewById(R.id.img_clip_scope);
            // 如果是圈内过来的  则不让其切换尺寸
            if (!getIntent().getBooleanExtra("from_qn_templete_record_page", false))
            {
                mImgChangeScope.setOnClickListener(this);
            }
            // Reports the cancel before closing the page.
            findViewById(R.id.img_back).setOnClickListener((view) -> {
                CutterPageTracker.TRACKER.onCancelVideo(mTaopaiParams);
                finish();
            });
            mTimeView = (TextView) findViewById(R.id.tp_clip_local_total_duration_textview);
            findViewById(R.id.img_ok).setOnClickListener((view) -> {
                boolean canGoNext = false;
                if (PermissionUtil.checkTaoPaiImportPermissions(ClipLocalVideoActivity.this))
                {
                    if (mSeekLineLayout != null)
                    {
                        // Seek line progress is in milliseconds and is divided down to seconds
                        // with truncation before comparing with the limit in seconds; e.g. 0 to
                        // 60999 ms gives 60 and passes a 60 s limit, while 0 to 61000 gives 61 and
                        // shows the toast.
                        long clipDuration = (mSeekLineLayout.getRightProgress() - mSeekLineLayout.getLeftProgress()) / 1000;
                        long limitTime = mTaopaiParams.maxImportVideoDuration;
                        if (clipDuration > limitTime)
                        {
                            ToastUtil.toastShow(ClipLocalVideoActivity.this, String.format(getResources().getString(R.string.taopai_max_import_time), (int) limitTime));
                        }
                        else
                        {
                            canGoNext = true;
                        }
                    }
                }
                // Nothing happens when the permission check fails or the seek line does not exist
                // yet.
                if (canGoNext)
                {
                    startClip();
                }
            });
            mMediaControlImageView = findViewById(R.id.fl_clip_control_imageview);
            // Toggles playback by setting the target state; the state-change callback then updates
            // the icon.
            mMediaControlImageView.setOnClickListener((view) -> {
                if (player.isPlaying())
                {
                    player.setTargetPlaying(false);
                } else
                {
                    player.setTargetPlaying(true);
                }
            });
            scrollView = findViewById(R.id.scrollView);
            hsv = findViewById(R.id.hsv);
            mVideoPreviewContainerOuter = (FrameLayout) findViewById(R.id.fl_clip_preview_outer);
            // Each set bit becomes one selectable ratio; e.g. a bitmask of 5 yields supportedScope
            // [1, 4].
            int aspectRatioBitmask = mTaopaiParams.aspectRatioBitmask;
            currentScope = mTaopaiParams.defaultAspectRatio;
            // isQnaTopic forces the single 9:16 ratio regardless of the entry parameters.
            if (mTaopaiParams.isQnaTopic())
            {
                // 仅支持 9:16
                aspectRatioBitmask = 1;
                currentScope = 1;
            }
            supportedScope = new ArrayList();
            // Keeps only positive masked values, so bit 31, whose value is negative, is never
            // added.
            for (int i = 0; i < 32; i++)
            {
                int tmp;
                if ((tmp = (aspectRatioBitmask & (1 << i))) > 0)
                {
                    supportedScope.add(tmp);
                }
            }
            // Registered on the outer container because its size is needed for every crop frame
            // size.
            mVideoPreviewContainerOuter.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    // 作用：预览容器布局完成后，计算各裁剪比例对应的可视尺寸
                    mVideoPreviewContainerOuter.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    size11 = computeScopeSize(2);
                    // 按outer的尺寸  计算其余比例的尺寸
                    size916 = computeScopeSize(1);
                    size169 = computeScopeSize(4);
                    size34 = computeScopeSize(8);
                    // 对outer里面的scrollview尺寸更新
                    updateVisibleSize(currentScope);
                }
            });
            // 作用：根据视频宽度、高度 设置textureView尺寸，限制在最小、最大尺寸以内
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                // Runs after every layout of the frame but acts only when a ratio change is
                // pending; it waits while the stored video size is still zero, which the
                // background reader sets until the player reports real dimensions.
                if (scopeChange)
                {
                    int videoWidth = mVideoInfos.get(0).getWidth();
                    int videoHeight = mVideoInfos.get(0).getHeight();
                    if (0 == videoWidth || 0 == videoHeight)
                    {
                        return;
                    }
                    updateTextureViewSize();
                    scopeChange = false;
                    scopeCenter = true;
                }
            });
            // Centers the crop frame on the texture after a resize; e.g. a texture 2417 wide in a
            // 765-wide frame scrolls the horizontal view to 826.
            textureView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                if ((textureView.getLayoutParams().width != scrollView.getWidth() ||
                                textureView.getLayoutParams().height != scrollView.getHeight()) &&
                        scopeCenter)
                {
                    hsv.scrollTo((textureView.getLayoutParams().width - scrollView.getWidth()) / 2, 0);
                    scrollView.scrollTo(0, (textureView.getLayoutParams().height - scrollView.getHeight()) / 2);
                    scopeCenter = false;
                }
            });
            // 对预览窗口添加触摸监听，增加了缩放算法，然后根据缩放值运算，对预览窗口尺寸  更新
            scrollView.setOnTouchListener(new ClipRectTouchListenerImpl(this::scaleTextureView));
            hsv.setOnTouchListener(new ClipRectTouchListenerImpl(this::scaleTextureView));
        }
        else
        {
            ToastUtil.toastShow(this, getString(R.string.taopai_not_found_target_video));
            TPAppMonitorUtil.commitVideoImportFail("1", "fail to get local videoInfo");
        }
    }


    /**
     * Returns the source path only for a single untouched video: no crop rect, in point 0 and an
     * out point equal to the duration or left at Long.MAX_VALUE; any other case returns null.
     */
    private String getNotEditVideoPath()
    {
        if (1 != mVideoInfos.size())
            return null;

        VideoInfo info = mVideoInfos.get(0);
        if (null != info.cropRect)
            return null;
        if (0 != info.inPoint)
            return null;
        // Long.MAX_VALUE is treated as an end point that was never set.
        if (Long.MAX_VALUE != info.outPoint)
        {
            if (info.getDuration() != info.outPoint)
                return null;
        }
        return info.getPath();
    }

    /**
     * Counts a video as edited when it was trimmed, cropped or joined, or when its rotation is not
     * zero.
     */
    private boolean isVideoEdited()
    {
        if (TextUtils.isEmpty(getNotEditVideoPath()))
        {
            return true;
        }
        return mVideoInfos.get(0).getRotation() != 0;
    }

    // 作用：对视频预览窗口尺寸  缩放
    private void scaleTextureView(float distancePercentage)
    {
        // Multiplies the current size by the pinch factor and clamps on height only, with width
        // following; e.g. from a base of 1080x1920 a factor of 0.8 gives 864x1536, which falls
        // below the base and resets to 1080x1920.
        ViewGroup.LayoutParams params = textureView.getLayoutParams();
        params.height = (int) (params.height * distancePercentage);
        params.width = (int) (params.width * distancePercentage);
        if (params.height >= textureInitH * 2)
        {
            params.height = textureInitH * 2;
            params.width = textureInitW * 2;
        }
        if (params.height <= textureInitH)
        {
            params.height = textureInitH;
            params.width = textureInitW;
        }
        textureView.setLayoutParams(params);
    }

    /**
     * Either registers the chosen file directly in the project or builds one clip per video with
     * its crop rect, time range and output size, runs the transcode job and adds the results to
     * the project.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void startClip()
    {
        Log.d(TAG, "startClip");
        // Direct import needs the remote switch on, exactly one video with a path, a file smaller
        // than the import size limit, and a duration in milliseconds within the limit in seconds
        // times 1000 (e.g. 60 s allows 60000 ms).
        boolean isDirectImport = OrangeUtil.isAlbumVideoDirectOpen() && mVideoInfos != null
                && mVideoInfos.size() == 1 && !TextUtils.isEmpty(mVideoInfos.get(0).getPath())
                && new File(mVideoInfos.get(0).getPath()).length() < IOUtil.getMaxImportSize(mTaopaiParams)
                && mVideoInfos.get(0).getDuration() <= (mTaopaiParams.maxImportVideoDuration * 1000);
        if (isDirectImport)
        {
            Log.e(TAG, "import video direct");
            // The whole untrimmed file becomes clip 0 with its duration converted from
            // milliseconds to microseconds, so no transcoding or progress overlay is involved.
            Project project = session.getProject();
            ProjectCompat.setVideoSize(project, mVideoInfos.get(0).getWidth(), mVideoInfos.get(0).getHeight());
            ProjectCompat.addClip(project, 0, mVideoInfos.get(0).getPath(), TimeUnit.MILLISECONDS.toMicros(mVideoInfos.get(0).getDuration()));
            InfoCollect.getInstance().updateVideoInfo(project);
            goNext();
            return;
        }
        // Shows the progress overlay and pauses preview before the job starts.
        mMupLayout.setVisibility(View.VISIBLE);
        player.setTargetPlaying(false);
        CutterPageTracker.TRACKER.onCompleteVideo(mTaopaiParams);
        File outputDir;
        // Outputs go to a "taopai" folder under the cache directory unless the entry parameters
        // name a directory.
        if (TextUtils.isEmpty(mTaopaiParams.outPutDir))
        {
            File tmpDir = getCacheDir();
            if (tmpDir == null)
            {
                tmpDir = getCacheDir();
            }
            outputDir = new File(tmpDir, "taopai");
        } else
        {
            outputDir = new File(mTaopaiParams.outPutDir);
        }
        outputDir.mkdirs();
        MediaJoinTaskBuilder taskBuilder = bootstrap.createMediaTranscoder(session);
        taskBuilder.setContext(this);
        File finalOutputFile = null;
        try
        {
            // Failure to create a temp file hides the overlay and abandons the clip without
            // touching the project.
            finalOutputFile = File.createTempFile("temp_merge_", "1.mp4", outputDir);
        } catch (IOException e)
        {
            Log.e(TAG, "", e);
            dismissOwnerProgress();
            return;
        }
        // Resets the timing base so the log measures only this transcode.
        start = SystemClock.elapsedRealtime();
        // 在每次裁剪视频前  清空video track list
        ProjectCompat.clearVideoTrackList(session.getProject());
        // 逐个视频计算裁剪信息（输入、输出路径、起止点、xywh）
        for (int i = 0; i < mVideoInfos.size(); i++)
        {
            VideoInfo video = mVideoInfos.get(i);
            // Frame width over texture width, rounded to two decimals, maps the visible frame back
            // to video pixels; e.g. a 765 frame over a 1361 texture gives 0.56, so a 1920-wide
            // video gives destWidth 1075.
            double videoScaleRatio = new BigDecimal(scrollView.getWidth() * 1.0 / textureView.getWidth()).setScale(2, RoundingMode.HALF_UP).doubleValue();
            int destWidth = (int) (video.getWidth() * videoScaleRatio);
            int destHeight = 0;
            // The crop height follows the chosen ratio from the crop width; e.g. 9:16 turns 1075
            // into 1911, and an unknown scope leaves it 0.
            switch (currentScope)
            {
                case 1: // 9:16
                    destHeight = (int) (destWidth * 1.0 * 16 / 9);
                    break;
                case 2: // 1:1
                    destHeight = destWidth;
                    break;
                case 4: // 16:9
                    destHeight = (int) (destWidth * 1.0 * 9 / 16);
                    break;
                case 8: // 3:4
                    destHeight = (int) (destWidth * 1.0 * 4 / 3);
                    break;
                default:
                    break;
            }
            // 获取预览窗口位置
            int[] texturePosition = new int[2];
            // Both positions are in window coordinates, so their difference is how far the texture
            // has been panned past the frame's corner.
            textureView.getLocationInWindow(texturePosition);
            // 获取裁剪框位置
            int[] clipPaneLocation = new int[2];
            scrollView.getLocationInWindow(clipPaneLocation);

            // Each axis is scaled separately from texture pixels to video pixels; e.g. a 300 px
            // pan on a 1361-wide texture of a 1920-wide video gives cropX 423.
            float horzZoomRatio = (float) video.getWidth() * 1 / (float) textureView.getWidth();
            float vertZoomRatio = (float) video.getHeight() * 1 / (float) textureView.getHeight();
            int cropX = (int) ((clipPaneLocation[0] - texturePosition[0]) * horzZoomRatio);
            int cropY = (int) ((clipPaneLocation[1] - texturePosition[1]) * vertZoomRatio);

            // 对裁剪宽、高进行对齐（宽为4的倍数，高为2的倍数）
            destWidth += 4;
            destWidth = ((destWidth - 1) & ~(4 - 1));
            destHeight += 2;
            destHeight = ((destHeight - 1) & ~(2 - 1));
            // Every video gets the same start and end, taken in milliseconds from the seek line.
            MediaClipCreateInfo clipInfo = new MediaClipCreateInfo(video.getUri(), mSeekLineLayout.getLeftProgress(), mSeekLineLayout.getRightProgress());
            clipInfo.index = i;
            // Display sizes are compared below with the crop size to decide whether any crop
            // happened.
            clipInfo.videoWidth = video.getDisplayWidth();
            clipInfo.videoHeight = video.getDisplayHeight();
            int rotation = video.getRotation();
            clipInfo.destWidth = destWidth;
            clipInfo.destHeight = destHeight;
            clipInfo.x = cropX;
            clipInfo.y = cropY;

            // The longer crop side is capped at desiredVideoWidth; e.g. 1076x1912 with a cap of
            // 720 scales by 0.3766 to 405x720 before MathUtil.align2 aligns width to 4 and height
            // to 2.
            int winnerClip = mTaopaiParams.desiredVideoWidth;
            int maxSize = (clipInfo.destWidth > clipInfo.destHeight) ? clipInfo.destWidth : clipInfo.destHeight;
            if (maxSize <= winnerClip)
            {
                clipInfo.outWidth = clipInfo.destWidth;
                clipInfo.outHeight = clipInfo.destHeight;
            } else
            {
                float scale = (float) winnerClip / (float) maxSize;
                clipInfo.outWidth = Math.round(clipInfo.destWidth * scale);
                clipInfo.outHeight = Math.round(clipInfo.destHeight * scale);
                clipInfo.outWidth = MathUtil.align2(clipInfo.outWidth, 4);
                clipInfo.outHeight = MathUtil.align2(clipInfo.outHeight, 2);
            }
            // A crop that starts at the origin and covers the full display size counts as no crop;
            // any other crop stores x, y, width and height, which makes getNotEditVideoPath return
            // null later.
            if (clipInfo.x == 0 && clipInfo.y == 0 && clipInfo.videoWidth == clipInfo.destWidth && clipInfo.videoHeight == clipInfo.destHeight)
            {
                video.cropRect = null;
            } else
            {
                video.cropRect = new int[]{clipInfo.x, clipInfo.y, clipInfo.destWidth, clipInfo.destHeight};
            }
            // Storing the range on the VideoInfo also feeds the edited checks used by
            // goToNormalNext.
            video.inPoint = clipInfo.startTimeMs;
            video.outPoint = clipInfo.endTimeMs;
            try
            {
                // A failure here aborts the whole start even if earlier clips were already added
                // to the builder.
                clipInfo.outputPath = File.createTempFile("temp_clip_", "1.mp4", outputDir);
            } catch (IOException e)
            {
                Log.e(TAG, "", e);
                dismissOwnerProgress();
                return;
            }
            taskBuilder.add(clipInfo);
        }
        // Only the first video is recorded as the import source.
        if (null != mVideoInfos && mVideoInfos.size() > 0)
        {
            InfoCollect.getInstance().initVideoInfo(mVideoInfos.get(0));
        }
        Single<MediaJoinCreateInfo> single = null;
        try
        {
            // Building the job can throw, in which case the overlay is hidden and nothing runs.
            single = taskBuilder.toSingle((internalAsyncTaskFragment, phase, p) -> {
                // p is a fraction, e.g. 0.426 shows as 43; the media-join task may report it off the main thread.
                long localPercent = Math.round(p * 100);
                runOnUiThread(() -> mMupProgressTv.setText("" + localPercent));
            });
        } catch (Throwable throwable)
        {
            Log.e(TAG, "", throwable);
            dismissOwnerProgress();
            return;
        }
        // Lowered while the job runs; the failure path, onStart and onResume set it back to 0.
        player.setPriority(-1);

        // The callback is observed on the main thread and gets either a result or a throwable; the
        // overlay is hidden and the counter reset in both cases.
        single.observeOn(AndroidSchedulers.mainThread()).subscribe((info, throwable) -> {
            MediaJoinCreateInfo clipInfo = info;
            dismissOwnerProgress();
            mMupProgressTv.setText("0");
            Log.e(TAG, "onClipSuccess", null);
            long end = SystemClock.elapsedRealtime();
            Log.d(TAG, "Clip video elapsed: " + (end - start), null);
            Project project = session.getProject();
            // On failure the player priority is restored and a mapped message is shown, and the
            // page stays open.
            if (null != throwable)
            {
                player.setPriority(0);
                String msg = FailureMapper.getFailureMessage(ClipLocalVideoActivity.this, throwable, R.string.taopai_clip_failure_with_code);
                Snackbar.make(findViewById(R.id.video_clip_page_root), msg, Snackbar.LENGTH_LONG).show();
            } else
            {
                // Nothing is added when the workspace cannot be set up; otherwise the canvas takes
                // the first clip's output size.
                if (project.setUpWorkspace())
                {
                    if (clipInfo.clipList.length > 0)
                    {
                        int outWidth = clipInfo.clipList[0].outWidth;
                        int outHeight = clipInfo.clipList[0].outHeight;
                        project.getDocument().setCanvasSize(outWidth, outHeight);
                    }
                    // Each clip is added at its own index with its length converted to
                    // microseconds; e.g. 2000 to 17000 ms adds 15000000 µs.
                    for (MediaClipCreateInfo clip : clipInfo.clipList)
                    {
                        long diff = clip.endTimeMs - clip.startTimeMs;
                        ProjectCompat.addClip(project, clip.index, clip.outputPath.getAbsolutePath(), TimeUnit.MILLISECONDS.toMicros(diff));
                    }
                    InfoCollect.getInstance().updateVideoInfo(project);
                    goNext();
                }
            }
        });
    }

    /**
     * updateTextureViewSize：根据视频宽、高，分别按比例缩放到  宽、高上
     */
    private void updateTextureViewSize()
    {
        // Sizes the texture to cover the current crop frame: cross-multiplying compares the video
        // and frame aspects, and the matching side is fixed to the frame so the other side
        // overflows and can be panned. Callers check for non-zero video dimensions first.
        int width = mVideoInfos.get(0).getWidth();
        int height = mVideoInfos.get(0).getHeight();
        float rate = (float) (width * 1.0 / height);
        FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams) textureView.getLayoutParams());
        int[] absSize = null;
        switch (currentScope)
        {
            case 2:
                absSize = size11;
                break;
            case 1:
                absSize = size916;
                break;
            case 4:
                absSize = size169;
                break;
            case 8:
                absSize = size34;
                break;
            // An unknown scope is logged and falls back to the 9:16 sizes.
            default:
                com.taobao.tixel.logging.Log.fe(TAG, "unsupported aspect ratio: %d", this.currentScope);
                absSize = size916;
                break;
        }
        // E.g. a 1920x1080 video in a 765x1360 frame gives 1920*1360 >= 1080*765, so height
        // becomes 1360 and width 2417.
        if (width * absSize[1] >= height * absSize[0])
        {
            params.height = absSize[1];
            params.width = (int) (params.height * rate);
        } else
        {
            params.width = absSize[0];
            params.height = (int) (params.width / rate);
        }
        // The result becomes the base size that scaleTextureView clamps against.
        textureInitH = params.height;
        textureInitW = params.width;
        textureView.setLayoutParams(params);
    }

    /**
     * updateVisibleSize 按比例更新预览窗口可视尺寸和比例图标，并把比例记录到工程中
     */
    final void updateVisibleSize(int scope)
    {
        // Sets the frame's size and ratio icon, records the ratio in the project, and marks a
        // pending change so the next layout pass or player callback resizes the texture; scope 0
        // changes neither the frame nor the project ratio.
        FrameLayout.LayoutParams scrollParams = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
        int associatedSetRatio = 0;
        switch (scope)
        {
            case 1:
                mImgChangeScope.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tp_recorder_ratio_portrait));
                scrollParams.width = size916[0];
                scrollParams.height = size916[1];
                associatedSetRatio = 1;
                break;
            case 2:
                mImgChangeScope.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tp_recorder_ratio_square));
                scrollParams.width = size11[0];
                scrollParams.height = size11[1];
                associatedSetRatio = 2;
                break;
            case 4:
                mImgChangeScope.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tp_recorder_ratio_landscape));
                scrollParams.width = size169[0];
                scrollParams.height = size169[1];
                associatedSetRatio = 4;
                break;
            case 8:
                mImgChangeScope.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tp_recorder_ratio_34));
                scrollParams.width = size34[0];
                scrollParams.height = size34[1];
                associatedSetRatio = 8;
                break;
            default:
                break;
        }
        Project project = session.getProject();
        if (associatedSetRatio != 0)
        {
            ProjectCompat.setRatio(project, associatedSetRatio);
        }
        scrollView.setLayoutParams(scrollParams);
        scopeChange = true;
    }

    @Override
    protected final void goToNormalNext()
    {
        // Fills the project and a bundle with the source path, track paths and seek range, then
        // navigates to the post-recording page.
        Project project = session.getProject();
        Project projectSession = session.getProject();
        VideoTrack videoTrack = ProjectCompat.getVideoTrackByIndex(projectSession, 0);
        if (videoTrack != null)
        {
            // The original path is null whenever the video was trimmed, cropped or joined.
            videoTrack.setOriginalPath(getNotEditVideoPath());
        }
        ProjectCompat.setFromLocalToPublish(project);
        ProjectCompat.setOrgVideoPath(project, getVideoPath());
        // Stays -1 when there is no video info.
        long id = -1;
        if (mVideoInfos != null && !mVideoInfos.isEmpty())
        {
            id = mVideoInfos.get(0).videoId;
        }
        ProjectCompat.setOrgVideoId(project, id);
        Bundle bundle = new Bundle();
        session.fillSessionData(bundle);
        TrackGroup videoTrackGroup = ProjectCompat.getVideoTrackGroup(project.getDocument());
        // The last video track's path is passed on as the clip output.
        if (videoTrackGroup != null)
        {
            VideoTrack lastChild = (VideoTrack) videoTrackGroup.getLastChild();
            if (lastChild != null)
            {
                bundle.putString("clip_output_path", lastChild.getPath());
            }
        }
        if (mSeekLineLayout != null)
        {
            bundle.putLongArray("clip_output_point", new long[]{mSeekLineLayout.getLeftProgress(), mSeekLineLayout.getRightProgress()});
        }
        bundle.putSerializable("taopai_enter_param", mTaopaiParams);
        // The edited and merge flags are set only when a first video path exists.
        if (!TextUtils.isEmpty(getVideoPath()))
        {
            ProjectCompat.setImportVideoEdited(project, isVideoEdited());
            boolean isMergeByOriginalVideo = !isVideoEdited();
            if (isMergeByOriginalVideo)
            {
                VideoInfo videoInfo = mVideoInfos.get(0);
                // Merging from the original is kept only for an unedited video with at least one
                // side of 720 or less; e.g. 1280x720 keeps it, while 1920x1080 does not.
                isMergeByOriginalVideo = videoInfo.getWidth() <= 720 || videoInfo.getHeight() <= 720;
            }
            ProjectCompat.setMergeByOriginalVideo(project, isMergeByOriginalVideo);
        }
        String url = UrlHelper.getPostRecordingPageUrl(mTaopaiParams.bizScene, mTaopaiParams.returnPage);
        TPControllerGraph iTPControllerGraph = (TPControllerGraph) TPControllerInstance.getInstance(ClipLocalVideoActivity.this);
        iTPControllerGraph.nextTo(url, bundle, "");
    }

    @Override
    protected final void init()
    {
        // A TextureView renders only in a hardware-accelerated window.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        Project project = session.getProject();
        // The project is reset and tagged for local clipping before any layout or video info is
        // loaded.
        ProjectCompat.reset(project);
        session.setSubMission(SubMission.CLIPLOCAL);
        session.setUsageHint(SessionUsage.VIDEO_IMPORT);
        // 根据入场参数  决定加载哪个layout
        if (mTaopaiParams != null && ("template".equals(mTaopaiParams.bizScene) || "unipublish_newshoutao".equals(mTaopaiParams.bizScene) || "creator_homepage".equals(mTaopaiParams.bizScene)))
        {
            setContentView(R.layout.taopai_activity_local_video_clip_template);
        } else
        {
            setContentView(R.layout.taopai_activity_loacl_video_clip_v2);
        }
        // Must be assigned before fillView, which registers a layout listener on this view.
        textureView = (TextureView) findViewById(R.id.texture_view);
        textureView.setSurfaceTextureListener(this);
        // Without a video info extra the metadata is read in the background; with one, the view is
        // filled at once.
        if (getIntent().getSerializableExtra("taopai_clip_local_video_info") == null)
        {
            // 在后台线程读取视频信息，完成后回到主线程填充界面
            if (mTaopaiParams != null)
            {
                // A non-empty elements JSON overrides the plain path with the first element's file
                // URL and media id.
                String videoPath = mTaopaiParams.videoPath == null ? "" : mTaopaiParams.videoPath;
                String mediaId = "";
                if (mTaopaiParams.elements != null && !mTaopaiParams.elements.equals(""))
                {
                    List<Elements> elementsList = JSON.parseArray(mTaopaiParams.elements, Elements.class);
                    Elements element = elementsList.get(0);
                    videoPath = element.getFileUrl();
                    mediaId = element.getMediaId();
                }
                // With no path and no elements nothing is loaded, and mVideoInfos stays null.
                if (!TextUtils.isEmpty(videoPath))
                {
                    final String finalVideoPath = videoPath;
                    final String finalMediaId = mediaId;
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable()
                    {
                        @SneakyThrows
                        @Override
                        public void run()
                        {
                            VideoInfo videoInfo = null;
                            Context context = getApplicationContext();
                            // An unreadable file skips the retriever and posts an empty list.
                            boolean available = TPVideoUtil.videoIsReadable(finalVideoPath);
                            if (available)
                            {
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                int ratioType = -1;
                                try
                                {
                                    if (!TextUtils.isEmpty(finalVideoPath))
                                    {
                                        // The file path is tried first, and the media id is used
                                        // only as a MediaStore content URI fallback when it fails.
                                        try
                                        {
                                            retriever.setDataSource(finalVideoPath);
                                        } catch (Exception e)
                                        {
                                            if (!TextUtils.isEmpty(finalMediaId))
                                                retriever.setDataSource(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(finalMediaId).build());
                                        }
                                    } else if (!TextUtils.isEmpty(finalMediaId))
                                    {
                                        if (!TextUtils.isEmpty(finalMediaId))
                                            retriever.setDataSource(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(finalMediaId).build());
                                    }
                                    // Metadata that cannot be parsed is logged and leaves
                                    // videoInfo null. The finally block still releases the retriever.
                                    int videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                                    int videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                                    long videoDuration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                                    int rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                                    if (videoWidth > 0 && videoHeight > 0)
                                    {
                                        // The ratio is classified within a tolerance of 0.023:
                                        // 1080x1920 gives 0.5625, which is 9:16 (1), or 16:9 (4)
                                        // when rotated 90 or 270; 720x720 gives 1:1 (2); a 4:3
                                        // video matches none and keeps -1.
                                        double delta = 0.023;
                                        double ratio = videoWidth * 1.0 / videoHeight;
                                        if (Math.abs(ratio - 1.0) < delta)
                                        {
                                            // 1:1
                                            ratioType = 2;
                                        } else if (Math.abs(ratio - 9.0 / 16) < delta)
                                        {
                                            if (90 == rotation || 270 == rotation)
                                            {
                                                // 16:9
                                                ratioType = 4;
                                            } else
                                            {
                                                // 9:16
                                                ratioType = 1;
                                            }
                                        } else if (Math.abs(ratio - 16.0 / 9) < delta)
                                        {
                                            if (90 == rotation || 270 == rotation)
                                            {
                                                ratioType = 1;
                                            } else
                                            {
                                                ratioType = 4;
                                            }
                                        }
                                        File file = new File(finalVideoPath);
                                        // A zero-length file leaves videoInfo null, so the UI gets
                                        // an empty list and fillView reports the failure.
                                        if (file.length() != 0)
                                        {
                                            videoInfo = new VideoInfo(finalVideoPath);
                                            videoInfo.setTime(0);
                                            videoInfo.setDuration(videoDuration);
                                            videoInfo.setWidth(0);//此时改成0，不填充，因为还没得到宽高比，视频大小不好调整
                                            videoInfo.setHeight(0);
                                            videoInfo.setRatioType(ratioType);
                                            videoInfo.setRotation(rotation);//一般手机视频是角度是0，但此处有的视频视频显示是横向的且角度是90
                                            if (!TextUtils.isEmpty(finalMediaId))
                                            {
                                                // A non-numeric media id throws here; the exception
                                                // is caught below, but the video info built above
                                                // remains and is still posted.
                                                videoInfo.videoId = Long.parseLong(finalMediaId);
                                            }
                                        }
                                    } else
                                    {
                                        com.taobao.tixel.logging.Log.fw("TrackMetadata1", "Local video with size=%dx%d not support", videoWidth, videoHeight);
                                    }
                                } catch (Exception e)
                                {
                                    Log.e(TAG, "", e);
                                } finally
                                {
                                    retriever.release();
                                }
                            }
                            VideoInfo finalVideoInfo = videoInfo;
                            // The list is replaced on the main thread and fillView runs in both
                            // cases; the player starts here only if the surface already exists,
                            // and otherwise onSurfaceTextureAvailable starts it.
                            UIPoster.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    mVideoInfos = new ArrayList<>();
                                    if (finalVideoInfo != null)
                                    {
                                        mVideoInfos.add(finalVideoInfo);
                                        fillView();
                                        if (mSurfaceTexture != null)
                                        {
                                            initMoviePlayer(mSurfaceTexture);
                                        }
                                    } else
                                    {
                                        fillView();
                                    }
                                }
                            });
                        }
                    });
                }
            }
        } else
        {
            mVideoInfos = (List) getIntent().getSerializableExtra("taopai_clip_local_video_info");
            fillView();
        }
        // The progress overlay is added after the content view, and startClip and
        // dismissOwnerProgress rely on it.
        View frameView = View.inflate(this, R.layout.taopai_view_progress_loading, null);
        ((FrameLayout) findViewById(R.id.clip_mup_framelayout)).addView(frameView);
        mMupLayout = (LinearLayout) frameView.findViewById(R.id.share_mup_layout);
        mMupProgressTv = (TextView) frameView.findViewById(R.id.share_mup_progress_tv);
    }

    protected final void initMoviePlayer(SurfaceTexture surfaceTexture)
    {
        // The player is created once and reused, but each call gives it a new Surface and the
        // first video's source.
        if (player == null)
        {
            player = bootstrap.createMediaPlayer();
        }
        player.setSurface(new Surface(surfaceTexture));
        player.setSource(mVideoInfos.get(0).getPath(), this, mVideoInfos.get(0).getUri());
        player.setOnCompletionCallback((mediaPlayer) -> {
            mSeekLineLayout.positionAnim();
        });
        player.setOnProgressCallback((mediaPlayer, progress) -> {
            mSeekLineLayout.updateCurrentTimeMillis(progress);
        });
        // Besides the icon and seek line state, this replaces the zero placeholder size with the
        // player's real video size and then applies any pending ratio change.
        player.setOnStateChangedCallback((mediaPlayer, oldState, newState) -> {
            if (mediaPlayer.isPlaying())
            {
                mMediaControlImageView.setImageResource(R.drawable.taopai_editor_playback_btn_pause);
                mSeekLineLayout.setTargetPlaying(true);
            } else
            {
                mMediaControlImageView.setImageResource(R.drawable.taopai_editor_playback_btn_play);
                mSeekLineLayout.setTargetPlaying(false);
            }
            if (0 != mediaPlayer.getVideoWidth() && 0 != mediaPlayer.getVideoHeight())
            {
                mVideoInfos.get(0).setWidth(mediaPlayer.getVideoWidth());
                mVideoInfos.get(0).setHeight(mediaPlayer.getVideoHeight());
                if (scopeChange)
                {
                    // When the ratio switch is closed or no ratio was requested, the ratio whose
                    // width over height from VideoRatio.getRatioNum lies closest to the video's is
                    // chosen, with ties keeping the earlier entry.
                    if (OrangeUtil.isCloseImportVideoRatio() || !mTaopaiParams.isSetRatio)
                    {
                        int videoWith = mediaPlayer.getVideoWidth();
                        int videoHeight = mediaPlayer.getVideoHeight();
                        if (videoWith > 0 && videoHeight > 0)
                        {
                            // 选取与视频宽高比最接近的比例
                            float videoScaleType = videoWith * 1.0f / videoHeight;
                            int ret = 1;
                            float min = Float.MAX_VALUE;
                            int[] ratios = new int[]{1, 2, 4, 8};
                            for (int ratio : ratios)
                            {
                                int[] ratioResult = VideoRatio.getRatioNum(ratio);
                                float cur = ratioResult[0] * 1.f / ratioResult[1] - videoScaleType;
                                if (min > Math.abs(cur))
                                {
                                    min = Math.abs(cur);
                                    ret = ratio;
                                }
                            }
                            currentScope = ret;
                        } else
                        {
                            currentScope = 0;
                        }
                        updateVisibleSize(currentScope);
                    }
                    updateTextureViewSize();
                    scopeChange = false;
                }
            }
        });
        // Asks the player to prepare the source; play, pause and lifecycle calls change only
        // target states.
        player.setTargetRealized(true);
        player.setOnErrorCallback((mediaPlayer, error, message) -> {
        });
        VideoInfo video = mVideoInfos.get(0);
        Uri uri = video.getUri();
        long duration = video.getDuration();
        TimelineThumbnailer timelineThumbnailer = bootstrap.createTimelineThumbnailer(session, video.getPath(), uri);
        mSeekLineLayout = (SeekLineLayout) findViewById(R.id.clip_seeklinelayout);
        // A preset range is used only when two values are given and the end is positive; its start
        // is also passed as the initial position.
        long[] presetPoint = getIntent().getLongArrayExtra("clip_preset_point");
        if (null != presetPoint && presetPoint.length == 2 && presetPoint[1] > 0)
        {
            // Duration and the limit are in milliseconds, with the limit converted from seconds.
            mSeekLineLayout.initData(timelineThumbnailer, duration, mTaopaiParams.getMaxImportDuration() * 1000, presetPoint[0], presetPoint[1], presetPoint[0]);
        } else
        {
            mSeekLineLayout.initData(timelineThumbnailer, duration, mTaopaiParams.getMaxImportDuration() * 1000);
        }
        mSeekLineLayout.setSeekTimelineCallback(new SeekLineLayout.SeekTimelineCallback()
        {
            @Override
            public void seekTo(int ms)
            {
                // Seeking pauses and enables auto play on the seek line; restart seeks and plays
                // instead.
                if (null != player)
                {
                    player.seekTo(ms, MediaPlayer.SEEK_CLOSEST);
                    player.setTargetPlaying(false);
                    mSeekLineLayout.setAutoPlay(true);
                }
                CutterPageTracker.TRACKER.onTimeLine(mTaopaiParams);
            }

            @Override
            public void restart(int ms, boolean offsetLeft)
            {
                if (null != player)
                {
                    player.seekTo(ms);
                    player.setTargetPlaying(true);
                    mSeekLineLayout.setAutoPlay(false);
                }
            }

            @Override
            public void reachMin()
            {
                ToastUtil.toastShow(mContext, getString(R.string.taopai_video_cut_not_support_min_3));
            }
        });
        // Touch and time display on the seek line both follow enableCutTouch.
        mSeekLineLayout.setTouchEnable(mTaopaiParams.enableCutTouch);
        mSeekLineLayout.setShowTime(mTaopaiParams.enableCutTouch);
        mTimeView.setText(mTaopaiParams.getMaxImportDuration() + "s");
        // Playback starts as soon as the seek line is ready.
        player.setTargetPlaying(true);
    }

    @Override
    public final boolean isParamsAvailable(Intent intent)
    {
        // Reads the activity's own intent and accepts any of the three sources: a video info
        // extra, an elements string or a video path.
        return getIntent().getSerializableExtra("taopai_clip_local_video_info") != null ||
                this.mTaopaiParams.elements != null ||
                mTaopaiParams.videoPath != null;
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.img_clip_scope)
        {
            // Cycles to the next supported ratio and wraps; e.g. with [1, 2, 4] and current 4 the
            // next is 1, and a current value not in the list also restarts at the first entry.
            int index = supportedScope.indexOf(currentScope);
            if (index < 0 || index >= supportedScope.size() - 1)
                index = 0;
            else
                index += 1;
            currentScope = (int) supportedScope.get(index);
            CutterPageTracker.TRACKER.onSizeVideo(mTaopaiParams, currentScope);
            // The frame and texture are resized immediately instead of waiting for a layout pass.
            updateVisibleSize(currentScope);
            updateTextureViewSize();
        }
    }

    @Override
    protected final void onDestroy()
    {
        super.onDestroy();
        // Releases the player and the seek line only if they were created.
        if (player != null)
        {
            player.close();
        }
        if (mSeekLineLayout != null)
        {
            mSeekLineLayout.onDestroy();
        }
    }

    @Override
    protected final void onPause()
    {
        super.onPause();
        CutterPageTracker.TRACKER.onActivityPause();
        if (player != null)
        {
            // Only the target state is cleared, and onResume sets it back.
            player.setTargetPlaying(false);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            // Request code 1 is handled here, and every other code goes to the base class.
            case 1:
                boolean isGranted = true;
                for (int result : grantResults)
                {
                    if (result != PackageManager.PERMISSION_GRANTED)
                    {
                        isGranted = false;
                        break;
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected final void onResume()
    {
        super.onResume();
        CutterPageTracker.TRACKER.onActivityResume(this, mTaopaiParams);
        if (player != null)
        {
            // Restores normal priority, which startClip lowers, before resuming playback.
            player.setPriority(0);
            player.setTargetPlaying(true);
        }
    }

    @Override
    protected final void onStart()
    {
        super.onStart();
        if (player != null)
        {
            // The player is prepared again on start and released from its prepared state on stop.
            player.setPriority(0);
            player.setTargetRealized(true);
        }
    }

    @Override
    protected final void onStop()
    {
        super.onStop();
        if (player != null)
        {
            player.setTargetRealized(false);
        }
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height)
    {
        // Starts the player only if video info already exists; otherwise the background loader
        // starts it with this stored texture.
        this.mSurfaceTexture = surfaceTexture;
        if (mVideoInfos != null && !mVideoInfos.isEmpty())
        {
            initMoviePlayer(surfaceTexture);
        }
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture)
    {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height)
    {
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture texture)
    {
    }

    private void dismissOwnerProgress()
    {
        // Hides the progress overlay shown by startClip.
        mMupLayout.setVisibility(View.GONE);
    }

    private String getVideoPath()
    {
        // Returns the first video's path, or null when no info is loaded.
        return mVideoInfos != null && !mVideoInfos.isEmpty() ? mVideoInfos.get(0).getPath() : null;
    }
}
