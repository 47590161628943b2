/*
 * Declares the control surface of a camera: starting and stopping it, choosing facing and display
 * rotation, capturing stills, focusing and zooming, and routing preview frames to frame listeners,
 * preview receivers and surface outputs. Lifecycle events and failures come back through the
 * nested Callback, whose methods each receive the client they concern. Several older members are
 * marked deprecated.
 */
package com.taobao.tixel.api.android.camera;

import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.media.ImageDescription;
import com.taobao.tixel.android.camera.CameraCharacteristicSet;
import com.taobao.tixel.android.camera.StreamConfiguration;
import com.taobao.tixel.api.media.ImageCaptureObserver;

public interface CameraClient {
    interface Callback {
        void onOpen(CameraClient cameraClient);

        void onConfigure(CameraClient cameraClient);

        void onPreviewStart(CameraClient cameraClient);

        void onStop(CameraClient cameraClient);

        /**
         * The cause is annotated non-null, so each reported error code must come with the
         * exception behind it.
         */
        void onError(CameraClient cameraClient, int error, @NonNull Exception cause);
    }

    void start();

    void stop();

    void setPermissionGranted();

    void setFacing(int facing);

    void setDisplayRotation(int rotation);

    @Deprecated
    void setVideoStrategy(@NonNull VideoStrategy strategy);

    void takePicture();

    /**
     * Null is accepted here, as the annotation marks.
     */
    void setPictureCaptureObserver(@Nullable ImageCaptureObserver observer);

    @Deprecated
    boolean hasFlashlight();

    @Deprecated
    void setFlashlight(boolean enabled);

    /**
     * Gets the preview display width.
     *
     * @return the width of the preview.
     */
    @Deprecated
    int getPreviewDisplayWidth();

    /**
     * Gets the preview display height.
     *
     * @return the height of the preview.
     */
    @Deprecated
    int getPreviewDisplayHeight();

    void addCameraPreviewFrameListener(CameraPreviewFrameListener listener);

    /**
     * Declared non-null, so callers need no null check on the returned description.
     */
    @NonNull
    ImageDescription getPreviewImageDescription();

    void addCameraPreviewReceiver(PreviewReceiver receiver);

    void addOutputTarget(SurfaceHolder holder);

    /**
     * The callback is separate from isAutoFocusActive, which callers can poll while a focus
     * request is pending.
     */
    void autoFocus(float x, float y, AutoFocusCallback callback);

    boolean isAutoFocusActive();

    /**
     * Takes a single boolean, inc, for the direction; the step size is left to the implementation.
     */
    void zoom(boolean inc);

    public CaptureParameterSet getCaptureParameterSetAdapter();

    boolean hasFrontFacingCamera();

    /**
     * May return null, as annotated, so callers must check before reading characteristics; the
     * same holds for the stream configuration below.
     */
    @Nullable
    CameraCharacteristicSet getActiveCameraCharacteristicSet();

    @Nullable
    StreamConfiguration getActiveStreamConfiguration();

    @Deprecated
    void setRecordingHint(boolean recordingHint);

    interface AutoFocusCallback {
        void onAutoFocus();
    }
}
