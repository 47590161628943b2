/*
 * Helpers for video files on disk: grabbing a representative frame, writing a bitmap as JPEG,
 * gathering file length, duration, bitrate, size and frame rate from MediaMetadataRetriever into a
 * MediaFormat, and building new files for covers and exported videos. Every retriever is released
 * in finally, so callers only handle the returned value.
 */
package com.taobao.taopai.business.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.taobao.taopai.business.project.Project;

import com.taobao.taopai.utils.TPFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public final class MediaUtil {

    public static final String TAG = "taopai_MediaUtils";

    public static Bitmap getKeyFrame(String videoPath) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        Bitmap thumbBmp = null;
        try {
            mmr.setDataSource(videoPath);
            // A negative time lets the retriever ignore position and return any frame it deems
            // representative, snapped to a sync frame; on failure the result stays null.
            final long frameTime = -1000L;
            thumbBmp = mmr.getFrameAtTime(frameTime, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
            Log.e(TAG, "failed to generate thumbnail", e);
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
            }
        }
        return thumbBmp;
    }

    public static boolean saveToFile(File outputFile, Bitmap bitmap) {
        FileOutputStream fos = null;
        File parentFile = outputFile.getParentFile();
        try {
            //创建父目录
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            //创建文件,写入
            fos = new FileOutputStream(outputFile);
            // Quality 100 is the highest JPEG setting; any exception, such as a failed open,
            // returns false, while the stream is still closed in finally.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e(TAG, "failed to close", e);
                }
            }
        }
        return true;
    }

    /**
     * Throws when setDataSource fails, after releasing the retriever; file length is stored first
     * under the custom key tp-file-length and is 0 for a missing file.
     */
    public static MediaFormat getMediaFileInfo(String videoPath) throws Throwable {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        MediaFormat format = new MediaFormat();
        try {
            File file = new File(videoPath);
            long length = file.length();
            format.setLong("tp-file-length", length);
            retriever.setDataSource(videoPath);
            long duration = 0L;
            try {
                String value1 = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                duration = Long.parseLong(value1);
            } catch (Throwable e) {
            }

            // Metadata duration is in milliseconds and is stored as microseconds, e.g. 5000
            // becomes 5,000,000; an unreadable duration stays 0.
            format.setLong(MediaFormat.KEY_DURATION, TimeUnit.MILLISECONDS.toMicros(duration));
            int i = getMetadataI(retriever, MediaMetadataRetriever.METADATA_KEY_BITRATE);
            format.setInteger(MediaFormat.KEY_BIT_RATE, i);
            int w = getMetadataI(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            format.setInteger(MediaFormat.KEY_WIDTH, w);
            int h = getMetadataI(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            format.setInteger(MediaFormat.KEY_HEIGHT, h);

            float frameRate = 0;
            try {
                // Capture frame rate is parsed as a float; absent or non-numeric metadata leaves
                // 0.
                frameRate = Float.parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE));
            } catch (Throwable e) {
            }
            format.setFloat(MediaFormat.KEY_FRAME_RATE, frameRate);
        } finally {
            retriever.release();
        }
        return format;
    }

    public static int getMetadataI(MediaMetadataRetriever retriever, int key) {
        try {
            // extractMetadata returning null or a non-integer string makes parseInt throw, which
            // maps to 0.
            int value = Integer.parseInt(retriever.extractMetadata(key));
            return value;
        } catch (Throwable e) {
            return 0;
        }
    }


    /**
     * A new file for a video's cover in the project's folder (the app's cache when the project has
     * none): a PNG when png is set, else a JPEG.
     */
    public static File getVideoCoverPath(Context context, Project project, boolean png) {
        // Falls back to the cache dir when there is no project or it has no folder; mkdirs creates
        // the folder if needed before the file is named.
        File dir = project != null && project.hasProjectDir() ? project.getProjectDir() : context.getCacheDir();
        dir.mkdirs();
        return new File(dir, "cover_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));
    }

    /**
     * A new file for an exported video in the app's cache: temp_merge_<time>-v1.mp4.
     */
    public static File createVideoOutputPath(Context context) {
        return new File(TPFileUtils.getOutputFile(context.getCacheDir().getAbsolutePath()));
    }
}
