/*
 * Wraps camera2 CameraCharacteristics behind CameraCharacteristicSet. The stream configuration map
 * is read once in the constructor and wrapped in StreamConfigurationMap2, which getObject returns
 * on every call. The flash flag, lens facing and sensor orientation are read from the
 * characteristics on each call.
 */
package com.taobao.tixel.android.camera.v2;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;

import com.taobao.tixel.android.camera.CameraCharacteristicSet;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class CameraCharacteristicSet2 implements CameraCharacteristicSet {
    public final CameraCharacteristics chara;

    private final StreamConfigurationMap2 streamConfigurationMap;

    public CameraCharacteristicSet2(CameraCharacteristics chara) {
        this.chara = chara;
        // Read once here, so every getObject call returns the same wrapper instance.
        StreamConfigurationMap map = chara.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        this.streamConfigurationMap = new StreamConfigurationMap2(map);
    }

    /**
     * Passes any camera2 key straight through, for values that have no KEY_* constant.
     */
    public final <T> T get(CameraCharacteristics.Key<T> key) {
        return chara.get(key);
    }

    @Override
    public final boolean getBoolean() {
        return chara.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
    }

    @Override
    public final int getInteger(int key) {
        // KEY_VERSION identifies the camera2-backed set. Keys other than the three handled here
        // yield 0.
        switch (key) {
            case KEY_VERSION:
                return VERSION_2;
            case KEY_LENS_FACING:
                return chara.get(CameraCharacteristics.LENS_FACING);
            case KEY_SENSOR_ORIENTATION:
                return chara.get(CameraCharacteristics.SENSOR_ORIENTATION);
            default:
                return 0;
        }
    }

    @Override
    public final Object getObject() {
        return streamConfigurationMap;
    }
}
