/*
 * Reads a video file's properties into a TpVideoInfo.Info by opening it with MediaExtractor and
 * scanning each track's MediaFormat. getSimpleVideoInfo reads only video tracks. getVideoInfo also
 * reads audio tracks, asks the Marvel ToolBox for extra details when Marvel is initialised, and
 * takes the video bitrate from MediaMetadataRetriever through getBitRate. The private getters turn
 * a missing or unreadable key into 0, so a format lacking some keys still yields an object. Both
 * public methods return null on an empty path or any exception, and release the extractor in
 * finally.
 */
package com.taobao.taopai.business.ut;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.marvel.Marvel;
import com.alibaba.marvel.toolbox.ToolBox;
import com.taobao.tao.log.TLog;
import com.taobao.taopai.utils.StringUtils;

import java.io.File;
import java.util.HashMap;

public final class VideoParseUtils {


    /**
     * Reads the container bitrate string from MediaMetadataRetriever and parses it; a null or
     * non-numeric value, or a failed open, gives 0, e.g. "2000000" yields 2000000.
     */
    private static int getBitRate(String filePath) {
        String bitrate = "";
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(filePath);
            bitrate = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
        } catch (Exception e) {
            Log.e("getBitRate", "getBitRate error = " + e.getMessage());
        } finally {
            // The retriever is released even when setDataSource throws; a failure here is only
            // logged.
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                Log.e("getBitRate", "release error = " + e.getMessage());
            }
        }
        try {
            return Integer.parseInt(bitrate);
        } catch (Throwable throwable) {
        }
        return 0;
    }

    private static int getIntValueFromFormat(MediaFormat format, String key) {
        try {
            return format.getInteger(key);
        } catch (Throwable e) {
            TLog.loge("Taopai", "getIntValueFromFormat error = " + e.getMessage());
            return 0;
        }
    }

    /**
     * Returns the track duration in microseconds, or 0 with a log entry when the key is missing.
     */
    private static long getLongValueFromFormat(MediaFormat format) {
        try {
            return format.getLong(MediaFormat.KEY_DURATION);
        } catch (Throwable e) {
            TLog.loge("Taopai", "getLongValueFromFormat error = " + e.getMessage());
            return 0;
        }
    }

    public static TpVideoInfo.Info getSimpleVideoInfo(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return null;
        }
        MediaExtractor extractor = null;
        try {
            TpVideoInfo.Info info = new TpVideoInfo.Info();
            File f = new File(videoPath);
            info.size = f.length();
            info.videoFormat = StringUtils.getSuffixFromUrl(videoPath);

            extractor = new MediaExtractor();
            extractor.setDataSource(videoPath);
            MediaFormat format = null;
            String mime;
            int trackCount = extractor.getTrackCount();
            // Only tracks whose MIME starts with video/ are read; with several video tracks the
            // last one overwrites the earlier values, and with none the result carries only size
            // and format.
            for (int i = 0; i < trackCount; i++) {
                format = extractor.getTrackFormat(i);
                mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video/")) {
                    info.videoEncode = mime;
                    info.width = getIntValueFromFormat(format, MediaFormat.KEY_WIDTH);
                    info.height = getIntValueFromFormat(format, MediaFormat.KEY_HEIGHT);
                    // Microseconds to milliseconds, e.g. 5,000,000 becomes 5000.
                    info.duration = getLongValueFromFormat(format) / 1000;
                    info.rotation = getIntValueFromFormat(format, MediaFormat.KEY_ROTATION);
                    info.fps = getIntValueFromFormat(format, MediaFormat.KEY_FRAME_RATE);
                    info.videoBitrate = getIntValueFromFormat(format, MediaFormat.KEY_BIT_RATE);
                }
            }
            return info;
        } catch (Exception e) {
            TLog.loge("Taopai", "getSimpleVideoInfo error = " + e.getMessage());
        } finally {
            if (extractor != null) {
                extractor.release();
            }
        }
        return null;
    }

    public static TpVideoInfo.Info getVideoInfo(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return null;
        }
        MediaExtractor extractor = null;

        HashMap<String, String> detailList = new HashMap<String, String>();
        // The ToolBox lookup only runs once Marvel is initialised; otherwise the map stays empty
        // and sar below falls back to dar.
        if (Marvel.isInit()) {
            ToolBox.getResourceInfo(videoPath, detailList);
        }

        try {
            TpVideoInfo.Info info = new TpVideoInfo.Info();
            File f = new File(videoPath);
            info.size = f.length();
            info.videoFormat = StringUtils.getSuffixFromUrl(videoPath);

            extractor = new MediaExtractor();
            extractor.setDataSource(videoPath);
            MediaFormat format = null;
            String mime;
            int trackCount = extractor.getTrackCount();
            for (int i = 0; i < trackCount; i++) {
                format = extractor.getTrackFormat(i);
                mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio/")) {
                    info.audioEncode = mime;
                    info.audioSampleRate = getMediaFormatValue(format, MediaFormat.KEY_SAMPLE_RATE);
                    info.audioBitrate = getMediaFormatValue(format, MediaFormat.KEY_BIT_RATE);
                } else if (mime.startsWith("video/")) {
                    info.videoEncode = mime;
                    info.width = getMediaFormatValue(format, MediaFormat.KEY_WIDTH);
                    info.height = getMediaFormatValue(format, MediaFormat.KEY_HEIGHT);
                    // Unlike the other fields, duration is read with getLong directly, so a track
                    // without it throws and the method returns null.
                    info.duration = format.getLong(MediaFormat.KEY_DURATION) / 1000;
                    // Set to "1" when the format carries a buffer under hdr-static-info, else "0".
                    info.hdr = format.getByteBuffer("hdr-static-info") != null ? "1" : "0";
                    info.fps = getMediaFormatValue(format, MediaFormat.KEY_FRAME_RATE);
                    info.rotation = getMediaFormatValue(format, MediaFormat.KEY_ROTATION);

                    // Display aspect as width over height, e.g. 1920 by 1080 gives "1.7777778".
                    info.dar = String.valueOf(info.width / (info.height * 1.0f));
                    info.sar = detailList.containsKey("videoSarDen") ? detailList.get("videoSarDen") : info.dar;
                    // Bitrate comes from the container metadata, which reopens the file, rather
                    // than from the track format.
                    info.videoBitrate = getBitRate(videoPath);
                }
            }
            return info;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (extractor != null) {
                extractor.release();
            }
        }
        return null;
    }

    /**
     * Same as getIntValueFromFormat but without logging: any failure to read the key yields 0.
     */
    private static int getMediaFormatValue(MediaFormat mediaFormat, String key) {
        int value = 0;
        try {
            value = mediaFormat.getInteger(key);
        } catch (Throwable throwable) {
        }
        return value;
    }

}
