package com.taobao.taopai.camera.v1;

/**
 * Base of the metadata read from a Camera1 device.
 */
public abstract class CameraMetadata1 {
}
