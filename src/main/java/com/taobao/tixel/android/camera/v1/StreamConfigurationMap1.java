/*
 * Answers size queries from lists passed to the constructor: preview sizes and formats, picture
 * sizes and formats, and video sizes. JPEG output sizes come from the preview list when the
 * preview formats include JPEG, otherwise from the picture list, otherwise null. Per-class queries
 * return the video sizes for MediaRecorder and the preview sizes for any other class.
 */
package com.taobao.tixel.android.camera.v1;

import android.graphics.ImageFormat;
import android.media.MediaRecorder;

import com.taobao.taopai.util.ArrayUtil;
import com.taobao.tixel.android.camera.StreamConfigurationMapCompat;

public final class StreamConfigurationMap1 extends StreamConfigurationMapCompat {
    private final int[][] supportedPreviewSizes;
    private final int[] supportedPreviewFormats;

    private final int[][] supportedPictureSizes;
    private final int[] supportedPictureFormats;

    private final int[][] supportedVideoSizes;

    public StreamConfigurationMap1(
        int[][] previewSizes, int[] previewFormats,
        int[][] pictureSizes, int[] pictureFormats,
        int[][] videoSizes) {
        this.supportedPreviewSizes = previewSizes;
        this.supportedPreviewFormats = previewFormats;
        this.supportedPictureSizes = pictureSizes;
        this.supportedPictureFormats = pictureFormats;
        this.supportedVideoSizes = videoSizes;
    }

    @Override
    public final int[][] getOutputSizes() {
        // currently, only support JPEG
        if (ArrayUtil.contains(supportedPreviewFormats, ImageFormat.JPEG)) {
            // clone copies only the outer array, so callers can reorder entries while the inner
            // width-height arrays stay shared.
            return supportedPreviewSizes.clone();
        }
        if (ArrayUtil.contains(supportedPictureFormats, ImageFormat.JPEG)) {
            return supportedPictureSizes.clone();
        }
        return null;
    }

    @Override
    public final int[][] getOutputSizes(Class<?> klass) {
        if (MediaRecorder.class == klass) {
            return supportedVideoSizes;
        }
        return supportedPreviewSizes;
    }

    @Override
    public final int[][] getHighResolutionOutputSize() {
        // No high-resolution list is kept here, so the result is always null.
        return null;
    }
}
