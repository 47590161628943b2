/*
 * Contract between a page and its compositor. For the video page it covers editing-track
 * notifications, a mask test and a project refresh; for the record page it covers camera and
 * recorder queries and commands. Each page implementation covers its own group while its abstract
 * base stubs out the other, and CompositorContext forwards every method to one implementation.
 */
package com.taobao.taopai.container.edit.comprovider;

import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.api.android.camera.CameraClient;

public interface CompositorSupply {

    /**
     * 裁剪
     */
    void videoCut();

    /**
     * 滤镜
     */
    void filterTrackChange();

    /**
     * 音量
     */
    void audioTrackChange();

    /**
     * 音量
     */
    void primaryAudioTrackChange();

    /**
     * 文字
     */
    void textTrackChange();

    /**
     * 控制标识
     */
    int maskCompare(int res);

    /**
     * 刷新合成器
     */
    void dataOperationChange(Project project);


    /**
     * Returns the page's underlying engine as a plain Object. Callers must cast it: it is a
     * CompositingPlayerWrap for the video supply and a RecorderModelCompat for the record supply.
     */
    Object getComposotor();

    /**
     * 获取相机 {@link CameraClient}
     */
    CameraClient getCameraClient();

    /**
     * 设置视频比例
     */
    void setVideoRatio(int ratio);

    /**
     * 判断是否正在录制
     */
    boolean isRecording();

    /**
     * 是否启用闪光灯
     */
    boolean isFlashLightEnable();


    /**
     * 删除最后的记录视频片段
     */
    void deleteLastRecordClip();

    /**
     * 获取相机状态，实际上是SDK内部的
     */
    String getCameraState();

    /**
     * 获取录制状态，实际上是SDK内部的
     */
    String getRecordState();

    /**
     * 视频比例模式是否被锁定，是就不能切换视频比例
     */
    boolean isAspectRatioModeLocked();

    /**
     * 获取当前视频比例
     */
    int getCurrentRatio();

    /**
     * 获取下一个视频比例
     */
    int getNextRatio();

    /**
     * 是否有前置相机
     */
    boolean hasFrontFacingCamera();

    /**
     * 预览音乐静音
     */
    void muteMuiscPreview(boolean mute);

    /**
     * 闪光灯是否开启
     */
    boolean isFlashOn();


    /**
     * 设置闪光灯 是否开启
     */
    void setFlashOn(boolean flashMode);


    /**
     * The record page forwards this to the recorder compat, and the video page ignores it.
     */
    void switchCamera();

    /**
     * 摄像机朝向
     */
    int getCameraFacing();

    /**
     * Modes and states travel as plain strings, and no set of allowed values is declared here.
     */
    String getRecordMode();

    void setRecordMode(String mode);

    int getRecordSpeed();

    void setRecordSpeed(int speed);

    void setRecordState(String state);

    /**
     * 美颜
     */
    void beautyTrackChange();

    /**
     * 美型
     */
    void beautyShapeTrackChange();
}
