/*
 * Exposes camera characteristics through one version-neutral interface: a flash flag, integers
 * looked up by the KEY_* constants, and an opaque object. KEY_VERSION lookups return a VERSION_*
 * value, which lets callers tell implementations apart.
 */
package com.taobao.tixel.android.camera;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface CameraCharacteristicSet {
    boolean getBoolean();

    int getInteger(@IntegerKey int key);

    Object getObject();

    // keys
    int KEY_FLASH_INFO_AVAILABLE = 1;
    int KEY_VERSION = 2;
    int KEY_LENS_FACING = 3;
    int KEY_SENSOR_ORIENTATION = 4;
    int KEY_SCALER_STREAM_CONFIGURATION_MAP = 5;

    // object keys
    @Retention(RetentionPolicy.CLASS)
    @interface ObjectKey {}


    // boolean keys
    @interface BooleanKey {}


    // integer keys
    @Retention(RetentionPolicy.CLASS)
    @interface IntegerKey {}


    // versions
    int VERSION_1 = 1;
    int VERSION_2 = 2;
}
