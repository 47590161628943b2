// Stand-in for the marvel engine's toolbox (com.alibaba.marvel.toolbox): frames and stream info, read through MediaMetadataRetriever.
package com.alibaba.marvel.toolbox;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.alibaba.marvel.java.OnFrameCallback;

import java.nio.ByteBuffer;
import java.util.Map;

public final class ToolBox {
    private ToolBox() {
    }

    /** A decoded frame: RGBA pixels, 4 bytes each, row after row. */
    public static final class FrameData {
        public final ByteBuffer data;
        public final int width;
        public final int height;

        FrameData(ByteBuffer data, int width, int height) {
            this.data = data;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Decodes the first frame of the video, scaled to the asked size (the video's size where none
     * is asked), and hands it to the callback as a pixel buffer.
     */
    public static void generateVideoFrame(FrameParam param, OnFrameCallback callback) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(param.path);
            Bitmap frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (null == frame) {
                callback.onError(param.path, "no frame");
                callback.onFail("no frame");
                return;
            }
            int width = param.imgWidth > 0 ? param.imgWidth : frame.getWidth();
            int height = param.imgHeight > 0 ? param.imgHeight : frame.getHeight();
            Bitmap scaled = Bitmap.createScaledBitmap(frame, width, height, true)
                    .copy(Bitmap.Config.ARGB_8888, false);
            ByteBuffer buffer = ByteBuffer.allocate(width * height * 4);
            scaled.copyPixelsToBuffer(buffer);
            buffer.rewind();
            callback.onProcess(param.path, 0, buffer);
            callback.onSuccess(new FrameData(buffer, width, height));
        } catch (RuntimeException e) {
            callback.onError(param.path, String.valueOf(e.getMessage()));
            callback.onFail(String.valueOf(e.getMessage()));
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }

    /**
     * Fills the map with the video's rotation, width, height and duration (microseconds). Nothing
     * is added for a file that cannot be read.
     */
    public static void getResourceInfo(String path, Map<String, String> info) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            put(info, "videoRotation", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            put(info, "videoWidth", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            put(info, "videoHeight", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            String durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (null != durationMs) {
                info.put("videoDurationUs", String.valueOf(Long.parseLong(durationMs) * 1000));
            }
        } catch (RuntimeException e) {
            // unreadable: the map stays as it was
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }

    private static void put(Map<String, String> info, String key, String value) {
        if (null != value) {
            info.put(key, value);
        }
    }
}
