package com.taobao.taopai2.export;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.taopai.business.record.model.VideoInfo;

/**
 * Rebuilds what a retried upload needs from the file that was uploaded before.
 */
public final class TpUploadRetryHelper {

    private TpUploadRetryHelper() {
    }

    /**
     * The video at fileUrl (a path or a file: URL) with its size, rotation, duration and ratio type (1 9:16, 2 1:1,
     * 4 16:9, -1 other, as the video picker reads them); null when it can't be read.
     */
    public static VideoInfo CompletionVideoInfo(String fileUrl) {
        if (TextUtils.isEmpty(fileUrl)) {
            return null;
        }
        String path = fileUrl.startsWith("file:") ? Uri.parse(fileUrl).getPath() : fileUrl;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            String rotationValue = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            int rotation = rotationValue == null ? 0 : Integer.parseInt(rotationValue);
            if (width <= 0 || height <= 0) {
                return null;
            }
            boolean turned = rotation == 90 || rotation == 270;
            double ratio = width * 1.0 / height;
            int ratioType = -1;
            if (Math.abs(ratio - 1.0) < 0.023) {
                ratioType = 2;
            } else if (Math.abs(ratio - 9.0 / 16) < 0.023) {
                ratioType = turned ? 4 : 1;
            } else if (Math.abs(ratio - 16.0 / 9) < 0.023) {
                ratioType = turned ? 1 : 4;
            }
            VideoInfo info = new VideoInfo(path);
            info.setWidth(turned ? height : width);
            info.setHeight(turned ? width : height);
            info.setRotation(rotation);
            info.setDuration(duration);
            info.setRatioType(ratioType);
            return info;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }
}
