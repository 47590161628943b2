// Stand-in for the aopsdk wrapper of android.hardware.camera2.CameraManager (outside): hands on to Android.
package com.alibaba.wireless.security.aopsdk.replace.android.hardware.camera2;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;

public class CameraManager {
    public static CameraCharacteristics getCameraCharacteristics(android.hardware.camera2.CameraManager manager,
            String cameraId) throws CameraAccessException {
        return manager.getCameraCharacteristics(cameraId);
    }
}
