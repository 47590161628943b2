/*
 * Forwards the recording state, recording speed and capture mode to the compositor context, and
 * keeps no state of its own. The string constants are values for recording states and for the
 * video and photo modes.
 */
package com.taobao.taopai.container.edit.mediaeditor;

import com.taobao.taopai.container.edit.comprovider.CompositorContext;

/**
 * 录制编辑
 */
public final class RecordEditor implements IMediaEditor {

    /**
     * 录制开始
     */
    public static final String RECORD_START = "record_cap_start";
    /**
     * 录制暂停
     */
    public static final String RECORD_PAUSE = "record_cap_pause";
    /**
     * 录制完成
     */
    public static final String RECORD_COMPLATE = "record_cap_complate";

    /**
     * 视屏模式
     */
    public static final String MODE_VIDEO = "record_mode_video";
    /**
     * 拍照模式
     */
    public static final String MODE_PIC = "record_mode_pic";

    /**
     * Every method uses this without a null check, so the constructor must receive a non-null
     * compositor.
     */
    private CompositorContext mCompositor;

    public RecordEditor(CompositorContext compositor) {
        this.mCompositor = compositor;
    }

    /**
     * Nothing to save, because every setter takes effect at once through the compositor.
     */
    @Override
    public void commit() {
    }

    /**
     * 录制的状态
     */
    public String getRecordState() {
        return mCompositor.getRecordState();
    }

    public void setRecordState(String state) {
        mCompositor.setRecordState(state);
    }

    /**
     * 是否为正在录制
     */
    public boolean isRecording() {
        return mCompositor.isRecording();
    }

    //录制速度相关
    public int getRecordSpeed() {
        return mCompositor.getRecordSpeed();
    }

    public void setRecordSpeed(int speed) {
        mCompositor.setRecordSpeed(speed);
    }

    /**
     * 获取当前的录制模式
     */
    public String getRecordMode() {
        return mCompositor.getRecordMode();
    }

    /**
     * 设置录制模式
     */
    public void setRecordMode(String mode) {
        mCompositor.setRecordMode(mode);
    }

}
