/*
 * Base for the camera back ends that fixes six client methods: permission is a no-op, frame
 * listeners are ignored, and the strategy, flash-query and display-size methods throw.
 * CameraClient implements all six itself instead of forwarding them to its back end.
 */
package com.taobao.taopai.camera;

import com.taobao.tixel.api.android.camera.CameraPreviewFrameListener;
import com.taobao.tixel.api.android.camera.VideoStrategy;

public abstract class CameraImpl implements com.taobao.tixel.api.android.camera.CameraClient {

    @Override
    public final void setPermissionGranted() {
        /*do nothing*/
    }

    @Override
    public final void setVideoStrategy(VideoStrategy videoStrategy) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasFlashlight() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int getPreviewDisplayHeight() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int getPreviewDisplayWidth() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addCameraPreviewFrameListener(CameraPreviewFrameListener listener) {

    }
}
