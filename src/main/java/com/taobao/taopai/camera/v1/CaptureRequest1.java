/*
 * Holds one immutable set of capture settings for the legacy camera, built from a Builder whose
 * fields start at a CameraCharacteristics1's defaults. The request constructor copies the
 * builder's settings across. It turns the target list into a new array, so targets added to the
 * builder later do not change an existing request.
 */
package com.taobao.taopai.camera.v1;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public final class CaptureRequest1 {

    public final int[] previewFrameRateRange;

    public final int[] previewSize;

    public final int previewFormat;

    public final int[] jpegThumbnailSize;

    public final int[] pictureSize;

    public final int pictureFormat;

    public final int jpegThumbnailQuality;

    public final int jpegQuality;

    public final int displayOrientation;

    public final int deviceOrientation;

    /**
     * A snapshot of builder.targetList taken at construction.
     */
    public final Object[] targetList;

    public final boolean recordingHint;

    public final int zoom;

    public final int flashMode;

    public final int focusMode;


    /**
     * Array fields such as previewSize, pictureSize and jpegThumbnailSize are assigned by
     * reference. The request therefore shares these arrays with the builder and with the
     * characteristics they came from.
     */
    protected CaptureRequest1(Builder builder) {
        previewFrameRateRange = builder.previewFrameRateRange;
        previewFormat = builder.previewFormat;
        previewSize = builder.previewSize;
        pictureFormat = builder.pictureFormat;
        pictureSize = builder.pictureSize;
        jpegQuality = builder.jpegQuality;
        jpegThumbnailQuality = builder.jpegThumbnailQuality;
        jpegThumbnailSize = builder.jpegThumbnailSize;
        displayOrientation = builder.displayOrientation;
        deviceOrientation = builder.deviceOrientation;
        targetList = (Object[]) builder.targetList.toArray();
        recordingHint = builder.recordingHint;
        zoom = builder.zoom;
        flashMode = builder.flashMode;
        focusMode = builder.focusMode;
    }

    public static final class Builder {

        /**
         * Collects targets in insertion order; they are copied to an array when a request is
         * constructed.
         */
        final ArrayList<Object> targetList = new ArrayList<>();

        int[] previewFrameRateRange;

        @NonNull
        int[] previewSize;

        int previewFormat;

        @NonNull
        int[] pictureSize;

        int pictureFormat;

        @NonNull
        int[] jpegThumbnailSize;

        int jpegQuality;

        int jpegThumbnailQuality;

        int displayOrientation;

        int deviceOrientation;

        boolean recordingHint;

        int flashMode;

        int focusMode;

        int zoom;

        int previewFrameRate;

        /**
         * Seeds each setting from the characteristics' defaults and sets flash to 0. Zoom, both
         * orientations and recordingHint keep Java's defaults of 0 and false.
         */
        public Builder(CameraCharacteristics1 characteristics) {
            previewSize = characteristics.defaultPreviewSize;
            previewFrameRateRange = characteristics.defaultPreviewFrameRateRange;
            previewFormat = characteristics.defaultPreviewFormat;
            previewFrameRate = characteristics.defaultPreviewFrameRate;
            pictureSize = characteristics.defaultPictureSize;
            pictureFormat = characteristics.defaultPictureFormat;
            jpegQuality = characteristics.defaultJpegQuality;
            jpegThumbnailQuality = characteristics.defaultJpegThumbnailQuality;
            jpegThumbnailSize = characteristics.defaultJpegThumbnailSize;
            focusMode = characteristics.defaultFocusMode;
            flashMode = 0;
        }

    }

}
