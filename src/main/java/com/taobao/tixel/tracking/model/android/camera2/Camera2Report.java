package com.taobao.tixel.tracking.model.android.camera2;

/**
 * The characteristics of every camera2 camera, in the order of the camera id list.
 */
public class Camera2Report {
    public CameraCharacteristicsReport[] cameras;
}
