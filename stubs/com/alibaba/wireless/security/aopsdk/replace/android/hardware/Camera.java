// Stand-in for the aopsdk wrapper of android.hardware.Camera (outside): hands on to Android.
package com.alibaba.wireless.security.aopsdk.replace.android.hardware;

public class Camera {
    public static android.hardware.Camera open(int cameraId) {
        return android.hardware.Camera.open(cameraId);
    }
}
