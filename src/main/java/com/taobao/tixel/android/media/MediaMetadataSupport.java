package com.taobao.tixel.android.media;

import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Reads media metadata through MediaMetadataRetriever. The retriever is released on every path.
 */
public final class MediaMetadataSupport {
    /**
     * Get the video duration.
     *
     * @return 视频时长，单位毫秒
     */
    public static long getDurationMillis(DefaultDataLocator dataLocator) {
        // Any failure gives 0. This includes an unreadable source and a missing duration, since
        // parsing null throws.
        long duration = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                MediaInterop.configure(retriever, dataLocator);
                duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } finally {
                retriever.release();
            }
        } catch (Exception e) {
            // cannot access the file, or impossible?
        }
        return duration;
    }

    /**
     * Returns 0 when the key is missing or the value is not an integer.
     */
    public static int getMetadataInteger(MediaMetadataRetriever mmr, int index) {
        int value = 0;
        try {
            value = Integer.parseInt(mmr.extractMetadata(index));
        } catch (Throwable error) {
            // data  not found, file may not exists, format not supports
        }
        return value;
    }

    /**
     * Get some metatdata of target media file.
     *
     * @param filePath the location of media file to read.
     *
     * @return The video metadata.
     */
    public static MediaFormat getMediaFormat(String filePath) throws Throwable {
        // Throws if the file cannot be opened. A missing metadata field becomes 0, and File.length
        // gives 0 for a file that does not exist.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        MediaFormat format = new MediaFormat();
        try {
            format.setLong(MediaFormatSupport.KEY_FILE_LENGTH, (new File(filePath)).length());

            // read data from specified media file
            retriever.setDataSource(filePath);

            long duration = 0l;
            try {
                duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Throwable throwable) {
                // duration may not exists
            }
            // MediaFormat durations are in microseconds, e.g. 1500 ms becomes 1,500,000 us.
            format.setLong(MediaFormat.KEY_DURATION, TimeUnit.MILLISECONDS.toMicros(duration));

            format.setInteger(MediaFormat.KEY_BIT_RATE, getMetadataInteger(retriever, MediaMetadataRetriever.METADATA_KEY_BITRATE));
            format.setInteger(MediaFormat.KEY_ROTATION, getMetadataInteger(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            format.setInteger(MediaFormat.KEY_WIDTH, getMetadataInteger(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            format.setInteger(MediaFormat.KEY_HEIGHT, getMetadataInteger(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

            {
                float frameRate = 0f;
                try {
                    // The rate is taken from capture frame rate metadata and is 0 when that entry
                    // is absent.
                    frameRate = Float.parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE));
                } catch (Throwable error) {
                }
                format.setFloat(MediaFormat.KEY_FRAME_RATE, frameRate);
            }
        } finally {
            retriever.release();
        }
        return format;
    }

    /**
     * Get the video duration.
     *
     * @return 视频时长，单位毫秒
     */
    public static long getDurationMillis(String path) throws Exception {
        // Unlike the locator overload, this throws on an unreadable file or a missing duration.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } finally {
            retriever.release();
        }
    }

    /**
     * Get a frame of the movie at the given time.
     *
     * @param length Limit to the width/height of the bitmap, 0 means no scale.
     * @param time Position of the frame, in milliseconds.
     * @param option Option passed to {@link MediaMetadataRetriever#getFrameAtTime(long, int)}.
     *
     * @return The frame, scaled down if it exceeds the limit.
     */
    public static Bitmap getKeyFrame(String path, long time, int length, int option) throws Exception {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(path);
            // The time is converted from milliseconds to microseconds, e.g. 2500 becomes
            // 2,500,000.
            Bitmap rawBitmap = mediaMetadataRetriever.getFrameAtTime(time * 1000, option);
            if (length <= 0 || rawBitmap == null) {
                return rawBitmap;
            }

            final int w = rawBitmap.getWidth();
            final int h = rawBitmap.getHeight();
            final int largeSize = Math.max(w, h);

            final int newLargeSize = length;

            if (largeSize <= newLargeSize) {
                return rawBitmap;
            }

            // Scales only down and keeps the aspect ratio. Example: 1920x1080 with length 480
            // gives ratio 0.25 and a 480x270 bitmap.
            float ratio = newLargeSize * 1.f / largeSize;

            return Bitmap.createScaledBitmap(rawBitmap, Math.round(w * ratio), Math.round(h * ratio), true);
        } finally {
            mediaMetadataRetriever.release();
        }
    }
}
