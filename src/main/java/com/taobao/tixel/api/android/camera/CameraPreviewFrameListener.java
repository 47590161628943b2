package com.taobao.tixel.api.android.camera;

/**
 * Registered through CameraClient.addCameraPreviewFrameListener.
 */
public interface CameraPreviewFrameListener {
    /**
     * Receives the first frame from the camera.
     */
    void onFirstFrame();
}
