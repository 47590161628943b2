package com.taobao.tixel.tracking.model.android.camera2;

/**
 * One camera's characteristics as alternating key names and values, and its physical cameras.
 */
public class CameraCharacteristicsReport {
    public Object[] characteristics;
    public String[] physicalCameraIds;
}
