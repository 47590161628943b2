/*
 * Bit flags for camera handling. Each is a distinct power of two, so flags combine with bitwise OR
 * and are tested with AND.
 */
package com.taobao.tixel.android.camera;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Camera handling flags.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface CameraPolicySet {
    int LEGACY_CAMERA = 0x01;
    int FRONT_FLASH_NO_TORCH = 0x04;
    int RECORDING_HINT_BROKEN = 0x08;
    int ASYNC_HANDLE_CAMERA2 = 0x10;
}
