/*
 * Empty deprecated type, still taken as the argument of CameraClient.setVideoStrategy.
 */
package com.taobao.tixel.api.android.camera;

@Deprecated
public interface VideoStrategy {
}
