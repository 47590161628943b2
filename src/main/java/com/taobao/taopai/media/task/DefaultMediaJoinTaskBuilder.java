/*
 * Collects clip descriptions and builds an RxJava Single that exports exactly one clip to that
 * clip's output path. On SDK 33 and above, the export goes through the Marvel SDK via
 * VideoTransferProxy, after the clip's content Uri is resolved to a file path. Below that level, a
 * DefaultMediaTranscoder is configured from the clip and started. The context, Draw2D,
 * GraphicsDevice and tracker fields are read when the Single runs, not when toSingle is called.
 * Subscription, success and error are reported to the optional VideoImportTracker.
 */
package com.taobao.taopai.media.task;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.marvel.Marvel;
import com.alibaba.marvel.java.ExportMonitor;
import com.alibaba.marvel.java.VideoEncodeFormat;
import com.taobao.taopai.business.media.VideoTransferConfig;
import com.taobao.taopai.business.media.VideoTransferProxy;
import com.taobao.taopai.business.ut.TpVideoInfo;
import com.taobao.taopai.business.ut.VideoImportTracker;
import com.taobao.taopai.business.ut.VideoParseUtils;
import com.taobao.taopai.engine.EngineModule;
import com.taobao.taopai.media.DefaultMediaTranscoder;
import com.taobao.taopai.media.EncoderFactory;
import com.taobao.taopai.opengl.GraphicsDevice;
import com.taobao.taopai.orange.TpSdkOrangeHelper;
import com.taobao.taopai.util.BufferUtil;
import com.taobao.taopai.embed.NavSupport;
import com.taobao.tixel.api.media.OnProgressCallback;
import com.taobao.tixel.api.media.task.MediaClipCreateInfo;
import com.taobao.tixel.api.media.task.MediaJoinCreateInfo;
import com.taobao.tixel.api.media.task.MediaJoinTaskBuilder;
import com.taobao.tixel.graphics.opengl.Draw2D;
import com.taobao.tixel.logging.Log;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public final
class DefaultMediaJoinTaskBuilder extends MediaJoinTaskBuilder
{
    /**
     * Filled by add; toSingle accepts only exactly one clip.
     */
    private final ArrayList<MediaClipCreateInfo> list = new ArrayList<>();

    private final EncoderFactory encoderFactory;

    private Context context;
    private Draw2D mDraw2D;
    private GraphicsDevice device;
    private VideoImportTracker tracker;
    /**
     * Passed unchanged to DefaultMediaTranscoder on the pre-33 path.
     */
    private final int policyBitSet;

    public
    DefaultMediaJoinTaskBuilder(
        EncoderFactory encoderFactory,
        int policyBitSet
    ) {
        this.encoderFactory = encoderFactory;
        this.policyBitSet = policyBitSet;
    }


    /**
     * Exports only the first clip. The emitter completes with createInfo on success, or with an
     * error on invalid input, a failed Uri lookup or an export failure.
     */
    private void transferByMarvel(Context context, SingleEmitter<MediaJoinCreateInfo> emitter, MediaJoinCreateInfo createInfo, OnProgressCallback<Object> callback) {
        if (createInfo == null || createInfo.clipList == null || createInfo.clipList.length < 1 || context == null) {
            Log.e("MediaJoin", "Video transfer params invalid", null);
            emitter.onError(new Throwable("input params is invalid"));
            return;
        }

        // The SDK is initialized lazily on first use.
        if (!Marvel.isInit()) {
            Marvel.initSDK(context);
        }

        MediaClipCreateInfo clipInfo = createInfo.clipList[0];

        String path = null;
        Uri content = clipInfo.uri;

        // Resolves the content Uri through MediaStore's DATA column. A null cursor leaves path
        // null and an empty result sets it to "", and both are rejected below.
        Cursor cursor = context.getContentResolver().query(content, new String[]{ MediaStore.Video.Media.DATA }, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                if (column_index > -1)
                    path = cursor.getString(column_index);
            } else {
                path = "";
            }
            cursor.close();
        }

        if (TextUtils.isEmpty(path)) {
            emitter.onError(new Throwable("uri convert path fail"));
            return;
        }

        // Frame rate and duration come from the file when it can be parsed; otherwise 30 fps and
        // the clip end time are used. Duration is treated as milliseconds, so 12500 gives 12 after
        // integer division.
        TpVideoInfo.Info mVideoBeanTemp = VideoParseUtils.getVideoInfo(path);
        int frameRate = 30;
        long duration = 0;
        if (null != mVideoBeanTemp) {
            frameRate = mVideoBeanTemp.fps;
            duration = mVideoBeanTemp.duration;
        } else {
            duration = clipInfo.endTimeMs;
        }
        long secondDuration = duration / 1000;

        // Each output dimension falls back to its dest value independently when zero, unlike the
        // transcoder path, which needs both out values to be non-zero.
        int height = clipInfo.outHeight;
        height = height == 0 ? clipInfo.destHeight : height;
        int width = clipInfo.outWidth;
        width = width == 0 ? clipInfo.destWidth : width;

        VideoTransferConfig.Builder builder = new VideoTransferConfig.Builder();
        builder.setInputPath(path);
        builder.setWidth(width);
        builder.setHeight(height);
        // Clip times in milliseconds are converted to microseconds, so 2000 becomes 2000000.
        builder.setStartTime(clipInfo.startTimeMs * 1000);
        builder.setEndTime(clipInfo.endTimeMs * 1000);
        builder.setOffsetX(clipInfo.x);
        builder.setOffsetY(clipInfo.y);
        builder.setOutPutPath(createInfo.outputPath.getAbsolutePath());

        // Bitrate and output codec are set only when isEnableBitrateEncode returns true; otherwise
        // the builder keeps its own values.
        if (TpSdkOrangeHelper.isEnableBitrateEncode()) {
            // Pixel count, frame rate and whole seconds feed the bitrate lookup, and 720x1280
            // gives 921600 pixels. The result is divided by 1024 before being set, so 2097152
            // becomes 2048.
            int orangeBitrate = NavSupport.getMarvelVideoBitrate(height * width, frameRate, secondDuration);

            builder.setVideoBps(orangeBitrate / 1024);
            builder.setOutputVideoFormat(BufferUtil.isH265DecoderSupport() ? VideoEncodeFormat.H265 : VideoEncodeFormat.H264);

            // Logged only in debuggable builds.
            if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) > 0) {
                Log.i("output bitrate", "output widthHeight:" + width + "|" + height
                        + (";format:" + (BufferUtil.isH265DecoderSupport() ? "H265" : "h264"))
                        + ";bitrate:" + String.valueOf(orangeBitrate / 1024) + ";" + "fps:" + frameRate);
            }
        }

        VideoTransferConfig config = builder.build();

        VideoTransferProxy mMarvelVideoTransferProxy = new VideoTransferProxy();

        mMarvelVideoTransferProxy.export(context, config, new ExportMonitor() {

            @Override
            public void onProgress(int progress) {
                // marvel reports 0-100; the callback takes a fraction
                if (null != callback) {
                    callback.onProgress(DefaultMediaJoinTaskBuilder.this, 0, progress / 100f);
                }
            }

            @Override
            public void onSuccess(String outputPath) {
                // The proxy is cleared on both outcomes before the emitter completes.
                mMarvelVideoTransferProxy.clear();
                emitter.onSuccess(createInfo);
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                mMarvelVideoTransferProxy.clear();
                emitter.onError(new Exception(errorCode + ": " + errorMessage));
            }
        });

    }

    /**
     * These three hooks do nothing without a tracker. Begin reports the first clip's Uri; end
     * reports the output path and the error, which is null on success.
     */
    public static void onImportBegin(DefaultMediaJoinTaskBuilder builder, MediaJoinCreateInfo createInfo) {
        if (null != builder.tracker) {
            builder.tracker.onImportBegin(String.valueOf(createInfo.clipList[0].uri));
        }
    }

    public static void onImportSucceeded(DefaultMediaJoinTaskBuilder builder, MediaJoinCreateInfo createInfo) {
        if (null != builder.tracker) {
            builder.tracker.onImportEnd(null, createInfo.outputPath);
        }
    }

    public static void onImportFailed(DefaultMediaJoinTaskBuilder builder, MediaJoinCreateInfo createInfo, Throwable e) {
        if (null != builder.tracker) {
            builder.tracker.onImportEnd(e, createInfo.outputPath);
        }
    }

    /**
     * Validates eagerly and throws UnsupportedOperationException unless there is exactly one clip
     * with positive videoWidth and videoHeight. The export itself starts only on subscription,
     * once per subscriber.
     */
    @Override
    public
    Single<MediaJoinCreateInfo> toSingle(OnProgressCallback<Object> progressCallback)
        throws Exception
    {
        if ((null == list) || (1 != list.size())) {
            throw new UnsupportedOperationException("unexpected clip count");
        }

        final MediaJoinCreateInfo info = new MediaJoinCreateInfo();
        info.clipList = list.toArray(new MediaClipCreateInfo[0]);
        // The task's output path is the single clip's own output path.
        info.outputPath = info.clipList[0].outputPath;

        if (list.get(0).videoHeight <= 0 ||
                list.get(0).videoWidth <= 0)
        {
            android.util.Log.e("Taopai", "video width or height is <=0");
            throw new UnsupportedOperationException("video width or height must be > 0");
        }
        final Single<MediaJoinCreateInfo> source = Single.create(emitter -> {
            // use marvel for 13+
            if (Build.VERSION.SDK_INT >= 33) {
                transferByMarvel(this.context, emitter, info, progressCallback);
            } else {
                // If the native engine cannot be loaded, the Single ends with an error before any
                // transcoder is built.
                if (!EngineModule.initialize()) {
                    emitter.onError(new Throwable("taopai so is not ready"));
                    return;
                }
                final MediaTranscoderCallback callback = new MediaTranscoderCallback(emitter, info);

                // new Handler() binds to the Looper of the subscribing thread, so that thread must
                // have one or the constructor throws.
                final DefaultMediaTranscoder transcoder = new DefaultMediaTranscoder(
                        this.device,
                        this.mDraw2D,
                        new Handler(),
                        encoderFactory,
                        policyBitSet
                );
                if (null != tracker) {
                    transcoder.setMediaMuxerTracker(tracker);
                }
                transcoder.setCallback(callback);
                transcoder.setProgressCallback(progressCallback);

                final MediaClipCreateInfo clip = info.clipList[0];

                transcoder.setInputUri(this.context, clip.uri);
                transcoder.setOutputPath(clip.outputPath);
                final long startTimeMs = clip.startTimeMs;
                // A time range is set only when the start is non-negative and before the end: 1000
                // to 5000 ms becomes 1000000 to 5000000 us, while 0 to 0 sets no range.
                if ((0 <= startTimeMs) && (startTimeMs < clip.endTimeMs)) {
                    transcoder.setTimeRange(
                            TimeUnit.MILLISECONDS.toMicros(startTimeMs),
                            TimeUnit.MILLISECONDS.toMicros(clip.endTimeMs)
                    );
                }

                final int width, height;
                // Both out dimensions must be non-zero to be used; otherwise both dest dimensions
                // are taken.
                if ((0 != clip.outWidth) && (0 != clip.outHeight)) {
                    width = clip.outWidth;
                    height = clip.outHeight;
                } else {
                    width = clip.destWidth;
                    height = clip.destHeight;
                }
                transcoder.setVideoSize(width, height);

                final int left = clip.x;
                final int top = clip.y;
                // The rectangle is the dest size placed at x and y; x=10 with destWidth=720 gives
                // left 10 and right 730.
                final int right = left + clip.destWidth;
                final int bottom = top + clip.destHeight;
                transcoder.setVideoRect(left, top, right, bottom);

                // Disposing the subscription cancels the transcoder.
                emitter.setCancellable(transcoder::cancel);

                transcoder.start();
            }
        });

        // The tracker hooks run on each subscription and on its success or error.
        return source
            .doOnSubscribe(s -> onImportBegin(this, info))
            .doOnSuccess(r -> onImportSucceeded(this, info))
            .doOnError(e -> onImportFailed(this, info, e));
    }

    @Override
    public final
    void add(MediaClipCreateInfo info)
    {
        // The clip count is not checked here; toSingle checks it.
        list.add(info);
    }

    @Override
    public
    MediaJoinTaskBuilder setContext(Context context)
    {
        this.context = context;
        return this;
    }

    public
    void setDraw2D(Draw2D draw2D) {
        this.mDraw2D = draw2D;
    }

    public
    void setGraphicsDevice(GraphicsDevice device)
    {
        this.device = device;
    }

    public void setTracker(VideoImportTracker tracker) {
        this.tracker = tracker;
    }
}
