/*
 * Forwards camera queries and commands (state, flash, facing, switching, client access) to the
 * compositor context. It keeps no state of its own, and commit does nothing. The string constants
 * are keys for camera states.
 */
package com.taobao.taopai.container.edit.mediaeditor;

import com.taobao.taopai.container.edit.comprovider.CompositorContext;
import com.taobao.tixel.api.android.camera.CameraClient;

/**
 * 相机编辑
 */
public final class CameraEditor implements IMediaEditor {

    /**
     * 相机打开
     */
    public static final String CAMERA_STATE_OPEN = "camera_state_open";
    /**
     * 相机开始预览
     */
    public static final String CAMERA_STATE_PREVIEWSTART = "camera_state_previewStart";
    /**
     * 相机预览配置
     */
    public static final String CAMERA_STATE_CONFIGURE = "camera_state_configure";
    /**
     * 相机预览停止
     */
    public static final String CAMERA_STATE_STOP = "camera_state_stop";

    /**
     * Every method dereferences this without a null check, so the constructor must receive a
     * non-null compositor.
     */
    private CompositorContext mCompositor;

    public CameraEditor(CompositorContext compositor) {
        this.mCompositor = compositor;
    }

    /**
     * Nothing is pending to save, because every call takes effect at once through the compositor.
     */
    @Override
    public void commit() {
    }

    /**
     * 相机的状态
     */
    public String getCameraState() {
        return mCompositor.getCameraState();
    }

    /**
     * 设置闪光灯
     */
    public void setFlashOn(boolean on) {
        mCompositor.setFlashOn(on);
    }

    /**
     * 是否开启闪光灯
     */
    public boolean isFlashOn() {
        return mCompositor.isFlashOn();
    }

    /**
     * 是否支持闪光灯
     */
    public boolean isFlashLightEnable() {
        return mCompositor.isFlashLightEnable();
    }

    /**
     * 切换前后摄像头
     */
    public void switchCameraFacing() {
        mCompositor.switchCamera();
    }

    /**
     * 是否支持前置摄像头
     */
    public boolean hasFrontFacingCamera() {
        return mCompositor.hasFrontFacingCamera();
    }

    /**
     * 获取摄像头前后置
     */
    public int getCameraFacing() {
        return mCompositor.getCameraFacing();
    }

    /**
     * 获取CameraClient实例
     */
    public CameraClient getCameraClient() {
        return mCompositor.getCameraClient();
    }

}
