/*
 * Reads file metadata with MediaMetadataRetriever and returns it as a duration or as a
 * MediaFormat, releasing the retriever in finally blocks. getDurationMillis passes parse failures
 * to the caller, while getInteger and getMediaFormat use 0 for missing or unparsable fields.
 */
package com.taobao.taopai.media.android;

import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.concurrent.TimeUnit;

public final class MediaMetadataSupport {

    public static long getDurationMillis(String path) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            retriever.setDataSource(path);

            // A missing duration gives a null string, and parseLong then throws to the caller.
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        }
        finally {
            retriever.release();
        }
    }

    /**
     * Any failure yields 0, e.g. an audio-only file has no video width.
     */
    public static int getInteger(MediaMetadataRetriever retriever, int key) {
        try {
            String metadata = retriever.extractMetadata(key);
            return Integer.parseInt(metadata);
        }
        catch (Throwable ignored) {
        }
        return 0;
    }

    public static MediaFormat getMediaFormat(String path) throws Throwable {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        MediaFormat format = new MediaFormat();

        try {
            File file = new File(path);
            // Recorded before setDataSource; File.length returns 0 for a missing file.
            format.setLong("tp-file-length", file.length());
            retriever.setDataSource(path);
            long duration = 0;
            try {
                String metadata = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                duration = Long.parseLong(metadata);
            }
            catch (Throwable ignored) {
            }
            // Milliseconds to microseconds, e.g. 1500 becomes 1500000.
            format.setLong(MediaFormat.KEY_DURATION, TimeUnit.MILLISECONDS.toMicros(duration));
            format.setInteger(MediaFormat.KEY_BIT_RATE, getInteger(retriever, MediaMetadataRetriever.METADATA_KEY_BITRATE));
            format.setInteger(MediaFormat.KEY_WIDTH, getInteger(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            format.setInteger(MediaFormat.KEY_HEIGHT, getInteger(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            float frameRate = 0;
            try {
                // Files without a capture frame rate leave frameRate at 0.
                String metadata = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
                frameRate = Float.parseFloat(metadata);
            }
            catch (Throwable ignored) {
            }
            format.setFloat(MediaFormat.KEY_FRAME_RATE, frameRate);
        }
        finally {
            retriever.release();
        }
        return format;
    }
}
