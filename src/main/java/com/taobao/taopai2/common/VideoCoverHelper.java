/*
 * Produces a PNG cover for a video and reports its path. Both entry points name the file through
 * produceCoverPath under the "video_thumb" cache folder, so a media-store id maps to the same file
 * either way, and an existing file is returned at once. generateVideoPathAsync tries the system
 * thumbnail, then requires Marvel to be ready. If the rotation is unknown, it probes rotation and
 * size with Marvel or MediaMetadataRetriever, then has ToolBox render a frame at the media's width
 * and height. The synchronous getVideoPath tries the system thumbnail, then MediaUtil.getKeyFrame,
 * then a blank tinted bitmap. The callback may run before generateVideoPathAsync returns on the
 * cache, system and error branches.
 */
package com.taobao.taopai2.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.marvel.Marvel;
import com.alibaba.marvel.java.OnFrameCallback;
import com.alibaba.marvel.toolbox.FrameParam;
import com.alibaba.marvel.toolbox.ToolBox;
import com.alibaba.wireless.security.aopsdk.replace.android.provider.MediaStore;
import com.taobao.tao.log.TLog;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.edit.crop.util.BitmapLoadUtils;
import com.taobao.taopai.business.util.MediaUtil;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.init.TaopaiInitHelper;
import com.taobao.taopai.material.filecache.PathConfig;
import com.taobao.taopai2.album.TPBusinessUt;
import com.taobao.taopai2.album.bean.MediaBean;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * @description get video cover helper
 */
public final class VideoCoverHelper {

    /**
     * callback interface
     */
    public interface IVideoCoverCallback {
        /**
         * 回调成功
         *
         * @param coverPath 封面图片路径
         */
        void onCoverFinish(String coverPath);

        /**
         * 回调失败
         *
         * @param errorMsg 错误信息字段
         */
        void onCoverError(String errorMsg);

    }

    /**
     * 异步获取视频的封面帧
     *
     * @param context  上下文
     * @param media    视频素材
     * @param callback 获取视频封面图的回调
     */
    public static void generateVideoPathAsync(Context context, MediaBean media, @NonNull IVideoCoverCallback callback) {
        // An id of -1 marks media outside the media store, so the name is the path's hash code
        // instead; e.g. id 42 gives "42.png", while a hash name may begin with a minus sign.
        String fileName = media.getId() == -1 ? String.valueOf(media.getPath().hashCode()) : String.valueOf(media.getId());
        String coverPath = produceCoverPath(context, fileName);

        // Any existing file at the path counts as a hit, checked before any thumbnail or Marvel
        // work.
        if (new File(coverPath).exists()) {
            TLog.loge("TpMedia-Cover", "video thumb cache exist");
            callback.onCoverFinish(coverPath);
            return;
        }

        // The system thumbnail is tried only for media-store items with the switch on; a null
        // bitmap or a failed save falls through to the Marvel path.
        if (media.getId() != -1 && OrangeUtil.isUseSystemMediaCover()) {
            Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), media.getId(), android.provider.MediaStore.Video.Thumbnails.MINI_KIND, null);
            if (bitmap != null) {
                if (BitmapLoadUtils.saveBitmapToFile(bitmap, coverPath, true)) {
                    callback.onCoverFinish(coverPath);
                    TLog.loge("TpLog", "generateVideoPathAsync from System mediaStore");
                    return;
                }
            }
        }

        // Once the system thumbnail is skipped or fails, Marvel is the only way left, so its
        // absence ends the request with an error callback and an error stat.
        if (!TaopaiInitHelper.isMarvelReady()) {
            callback.onCoverError("marvel not ready");
            TPBusinessUt.statError("marvel_cover_error", "marvel not ready", null);
            TLog.loge("Taopai", "TpLog", "generateVideoPathAsync marvel not ready");
            return;
        }
        // A rotation of -1 means unknown; policy 1 probes with Marvel, any other positive policy
        // uses the system retriever, and a policy of 0 or below keeps the stored size.
        if (media.getRotation() == -1 && OrangeUtil.getAlbumVideoRotationPolicy() > 0) {
            if (OrangeUtil.getAlbumVideoRotationPolicy() == 1) {
                // Besides rotation, this probe may overwrite width, height and duration.
                getVideoRotationByMarvel(context, media);
            } else {
                long start = SystemClock.elapsedRealtime();
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    // The retriever is given getPathOrUri, while the Marvel paths use getPath.
                    retriever.setDataSource(media.getPathOrUri());
                    String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

                    int video_rotation = 0;
                    try {
                        // A missing or non-numeric value makes parseInt throw; the catch leaves
                        // the rotation at 0.
                        video_rotation = Integer.parseInt(rotation);
                    } catch (Throwable e) {
                    }
                    media.setRotation(video_rotation);
                    // Only a rotation whose quotient by 90 is odd (90 or 270) swaps width and
                    // height. Other values, including the 0 default, keep them. There is no
                    // landscape check here, unlike the Marvel path.
                    int result = media.getRotation() / 90;
                    // E.g. 1920x1080 with rotation 90 becomes width 1080 and height 1920; with 180
                    // it stays 1920x1080.
                    if (result % 2 != 0) {
                        long temp = media.getHeight();
                        media.setHeight(media.getWidth());
                        media.setWidth(temp);
                    }

                    Log.i("Taopai", "rotation = " + media.getRotation(), null);
                } catch (Exception e) {
                    // If setDataSource fails, the rotation stays -1 and the size is left as it
                    // was.
                    e.printStackTrace();
                } finally {
                    try {
                        // Release runs in finally, so the retriever is freed on the failure path
                        // as well.
                        retriever.release();
                    } catch (java.io.IOException ignored) {
                    }
                    TLog.logi("Taopai","getVideoRotationBySystem time = " + (SystemClock.elapsedRealtime() - start));
                }
            }
        }

        // Frame rendering needs a positive size; a probe that set 0 for a missing width or height
        // ends in the error branch below.
        if (media.getWidth() > 0 && media.getHeight() > 0) {
            try {
                FrameParam param = new FrameParam(media.getPath());
                // The frame is requested at the media's own size, already swapped for rotation,
                // with the long values cast to int.
                param.imgHeight = (int) media.getHeight();
                param.imgWidth = (int) media.getWidth();
                // Marvel is started lazily here if the ready check passed but the SDK was not yet
                // initialised.
                if (!Marvel.isInit()) {
                    Marvel.initSDK(context);
                }
                OnFrameCallback frameCallback = new OnFrameCallback() {

                    @Override
                    public void onProcess(String key, int status, Object obj) {
                        // Only a ByteBuffer payload produces a cover; calls with other payloads
                        // are ignored.
                        if (obj instanceof ByteBuffer) {
                            ByteBuffer buffer = (ByteBuffer) obj;
                            // Rewinding makes the copy start at the first byte whatever position
                            // the producer left.
                            buffer.rewind();
                            // For ARGB_8888 the buffer must hold width times height times 4 bytes,
                            // e.g. 3,686,400 for 720x1280, or copyPixelsFromBuffer throws.
                            Bitmap bitmap = Bitmap.createBitmap(param.imgWidth, param.imgHeight, Bitmap.Config.ARGB_8888);
                            bitmap.copyPixelsFromBuffer(buffer);
                            if (BitmapLoadUtils.saveBitmapToFile(bitmap, coverPath, true)) {
                                callback.onCoverFinish(coverPath);
                            } else {
                                callback.onCoverError("save cover fail");
                            }
                        }
                    }

                    @Override
                    public void onError(String key, String error) {
                        // Marvel's error text is passed on unchanged.
                        callback.onCoverError(error);
                    }
                };
                ToolBox.generateVideoFrame(param, frameCallback);
            } catch (Throwable e) {
                // This catches only what is thrown while setting up and calling
                // generateVideoFrame, reporting the message to the callback and as an error stat.
                e.printStackTrace();
                TLog.loge("Taopai", "TpMedia-Cover", "get cover error " + e.getMessage());
                callback.onCoverError(e.getMessage());
                TPBusinessUt.statError("marvel_cover_error", e.getMessage(), null);
            }
        } else {
            // Reached when the size was unknown from the start or the probe left a dimension at 0
            // or below.
            callback.onCoverError("width or height invalid");
            TPBusinessUt.statError("marvel_cover_error", "width or height invalid", null);
            TLog.loge("Taopai", "TpLog", "generateVideoPathAsync width or height invalid " + media.toString());
        }
    }

    /**
     * 获取视频的封面
     *
     * @param context  界面上下文环境
     * @param videoUri 视频的uri
     * @param imgId    视频在媒体库中的id，-1表示无效
     * @param width    缺省封面的宽
     * @param height   缺省封面的高
     * @return 封面地址
     */
    public static String getVideoPath(Context context, String videoUri, long imgId, int width, int height) {
        // The blank fallback bitmap is created at this size, and Bitmap.createBitmap rejects
        // non-positive sizes, so the guard returns an empty string first.
        if (width <= 0 || height <= 0) {
            return "";
        }
        // Same naming rule as the async path, but the hash is taken from videoUri.
        String fileName = imgId == -1 ? String.valueOf(videoUri.hashCode()) : String.valueOf(imgId);
        String coverPath = produceCoverPath(context, fileName);
        // A cached file is returned whatever width and height were asked for.
        if (new File(coverPath).exists()) {
            Log.i("TpMedia-Cover", "video thumb cache exist", null);
            return coverPath;
        }
        try {
            // An exception gives an empty string, while a failed save inside gives null, so
            // callers can see either.
            return getVideoPath(context, videoUri, imgId, width, height, coverPath);
        } catch (Exception e) {
            e.printStackTrace();
            TLog.loge("Taopai", "TpMedia-Cover", "get cover error " + e.getMessage());
            return "";
        }
    }

    /**
     * 通过Marvel获取视频的旋转属性 <br>
     * <p>
     * 1. 如果没有获取到 则不会设置rotation
     *
     * @param context
     * @param mediaBean
     */
    private static void getVideoRotationByMarvel(Context context, MediaBean mediaBean) {
        // Returning here leaves the rotation at -1 and the size unchanged.
        if (!TaopaiInitHelper.isMarvelReady()) {
            return;
        }
        if (!Marvel.isInit()) {
            Marvel.initSDK(context);
        }
        long start = SystemClock.elapsedRealtime();
        HashMap<String, String> map = new HashMap<>();
        try {
            // getResourceInfo fills the map; an exception leaves the bean untouched.
            ToolBox.getResourceInfo(mediaBean.getPath(), map);
        } catch (Throwable e) {
            e.printStackTrace();
            TLog.loge("Taopai","getVideoRotationByMarvel error = "+e.getMessage());
            return;
        }

        // An empty map leaves every field as it was, including the rotation of -1.
        if (!map.isEmpty()) {

            String videoRotation = map.get("videoRotation");
            int rotation = 0;
            try {
                // A missing key makes parseInt throw, so rotation defaults to 0 and nothing is
                // swapped.
                rotation = Integer.parseInt(videoRotation);
            } catch (Throwable e) {
            }
            mediaBean.setRotation(rotation);

            String videoWidth = map.get("videoWidth");
            int width = 0;
            try {
                // A missing width is stored as 0, which later sends generateVideoPathAsync to its
                // invalid-size branch.
                width = Integer.parseInt(videoWidth);
            } catch (Throwable e) {
            }
            mediaBean.setWidth(width);

            String videoHeight = map.get("videoHeight");
            int height = 0;
            try {
                // Height follows the same rule, 0 when missing or non-numeric.
                height = Integer.parseInt(videoHeight);
            } catch (Throwable e) {
            }
            mediaBean.setHeight(height);
            // E.g. 1920x1080 at 270 becomes 1080x1920, while 1080x1920 at 90 stays as it is.
            int result = mediaBean.getRotation() / 90;
            // This swaps only when rotated by 90 or 270 and still landscape, so a size already
            // reported as portrait is not swapped back.
            if (result % 2 != 0 && mediaBean.getHeight() < mediaBean.getWidth()) {
                long temp = mediaBean.getHeight();
                mediaBean.setHeight(mediaBean.getWidth());
                mediaBean.setWidth(temp);
            }

            // The duration is filled only when the bean has none, so a known value is kept.
            if (mediaBean.getDuration() <= 0) {
                String videoDurationUs = map.get("videoDurationUs");
                // 微秒值可能超出int范围
                long duration = 0;
                try {
                    duration = Long.parseLong(videoDurationUs);
                } catch (Throwable e) {
                }
                // Microseconds become milliseconds before the int cast, e.g. 15,000,000 gives
                // 15000.
                mediaBean.setDuration((int) (duration / 1000));
            }
            Log.i("Taopai", "getVideoRotationByMarvel = " + map.toString(), null);
        }

        // The elapsed time is logged on the empty-map path too.
        TLog.logi("Taopai","getVideoRotationByMarvel time = " + (SystemClock.elapsedRealtime() - start));
    }

    /**
     * 产生封面的路径
     *
     * @param context
     * @param nameStr
     * @return
     */
    private static String produceCoverPath(Context context, String nameStr) {
        // The result of mkdirs is not checked.
        String path = PathConfig.getTaopaiBaseCachePath(context) + "video_thumb";
        // The folder is created on demand, so each call may create it after the cache is cleared.
        if (!new File(path).exists()) {
            new File(path).mkdirs();
        }

        // The result is the folder path, a separator, the name and ".png", e.g.
        // ".../video_thumb/42.png".
        return path + File.separator + nameStr + ".png";
    }

    /**
     * 同步获取视频封面
     * @param context   界面上下文环境
     * @param videoUri  视频的uri
     * @param imgId     视频在媒体库中的id，-1表示无效
     * @param width     缺省封面的宽
     * @param height    缺省封面的高
     * @param videoPath 封面保存路径
     * @return 视频的封面地址
     */
    public static String getVideoPath(Context context, String videoUri, long imgId, int width, int height, String videoPath) {
        Bitmap bitmap = null;
        // Without a media-store id there is nothing to ask the system thumbnail store for.
        if (imgId != -1) {
            bitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), imgId, android.provider.MediaStore.Video.Thumbnails.MINI_KIND, null);
        }

        // not found a videoCover in local or imgId is invalid
        if (bitmap == null) {
            TLog.loge("Taopai", "TpMedia-Cover", "get cover start use system " + videoUri);
            // MediaUtil.getKeyFrame is the second source, used when there is no id or no stored
            // thumbnail.
            bitmap = MediaUtil.getKeyFrame(videoUri);
            TLog.loge("Taopai", "TpMedia-Cover", "get cover end use system " + videoUri);
        }

        // inner generate
        if (bitmap == null) {
            TLog.loge("TpMedia-Cover", "get cover fail ,use default cover");
            // The placeholder is filled with the colour resource at the requested size, so a
            // bitmap always exists from here on.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(context.getResources().getColor(R.color.taopai_white_10percent));
        }
        // Only a failed save makes this method return null.
        if (BitmapLoadUtils.saveBitmapToFile(bitmap, videoPath, true)) {
            Log.i("TpMedia-Cover", "video thumb path = " + videoPath, null);
            return videoPath;
        }
        TLog.loge("TpMedia-Cover", "video thumb save fail ");
        return null;
    }
}
