/*
 * Record-page supply that maps CompositorSupply calls onto a RecorderModelCompat and a
 * Composition0. Setters and actions go to the compat object's response methods, and queries read
 * from its recorder model. The filter, beauty and beauty-shape calls notify the compositor with
 * the stored project and a value per track. Playback-editing calls keep the inherited no-ops.
 */
package com.taobao.taopai.container.edit.comprovider;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.container.record.RecorderModelCompat;
import com.taobao.taopai.stage.Compositor;
import com.taobao.tixel.api.android.camera.CameraClient;

/**
 * 录制页 实现类，只需要实现自己页面需要的，而不用实现全部
 */
public final class DefaultRecordSupply extends AbstractRecordSupply {

    /**
     * Must not be null: every recorder and camera method uses it without a check. getComposotor
     * also returns it.
     */
    RecorderModelCompat mModelCompat;

    /**
     * May be null, in which case the three track-change calls do nothing.
     */
    Composition0 mCompositor;

    Project mProject;


    /**
     * The Compositor argument is cast to Composition0, so any other Compositor type throws
     * ClassCastException here, while null passes the cast. The project is kept for this object's
     * lifetime and is sent with each notification.
     */
    public DefaultRecordSupply(RecorderModelCompat mModelCompat, Compositor compositor, Project mProject) {
        this.mModelCompat = mModelCompat;
        this.mCompositor = (Composition0) compositor;
        this.mProject = mProject;
    }

    @Override
    public void filterTrackChange() {
        if (mCompositor != null) {
            // Value 1 is the same value DefaultVideoSupply passes to its player for a filter
            // change.
            mCompositor.notifyContentChanged(mProject, 1);
        }
    }

    @Override
    public void beautyShapeTrackChange() {
        if (mCompositor != null) {
            // Beauty-shape sends 4 and beauty sends 2, so each track change sends its own value
            // for the same project.
            mCompositor.notifyContentChanged(mProject, 4);
        }
    }


    @Override
    public void beautyTrackChange() {
        if (mCompositor != null) {
            mCompositor.notifyContentChanged(mProject, 2);
        }
    }

    @Override
    public Object getComposotor() {
        // Returns the recorder compat rather than the compositor, so
        // CompositorContext.getComposotor yields a RecorderModelCompat on this page.
        return mModelCompat;
    }


    @Override
    public void deleteLastRecordClip() {
        mModelCompat.responseDeleteLastClip();
    }

    @Override
    public CameraClient getCameraClient() {
        return mModelCompat.getmCameraClient();
    }

    @Override
    public void setVideoRatio(int ratio) {
        mModelCompat.responseRatio(ratio);
    }

    @Override
    public boolean isRecording() {
        // Each query calls getmRecorderModel anew, so it reads whatever model the compat object
        // holds at that moment.
        return mModelCompat.getmRecorderModel().isRecording();
    }

    @Override
    public boolean isFlashLightEnable() {
        return mModelCompat.getmRecorderModel().isFlashLightEnable();
    }


    @Override
    public String getCameraState() {
        return mModelCompat.getmRecorderModel().getCameraState();
    }

    @Override
    public String getRecordState() {
        return mModelCompat.getmRecorderModel().getRecordState();
    }

    @Override
    public boolean isAspectRatioModeLocked() {
        return mModelCompat.getmRecorderModel().isAspectRatioModeLocked();
    }

    @Override
    public int getCurrentRatio() {
        // The model's aspect ratio mode value is passed through unchanged as the current ratio.
        return mModelCompat.getmRecorderModel().getVideoAspectRatioMode();
    }

    @Override
    public int getNextRatio() {
        return mModelCompat.getmRecorderModel().getNextRatioMode();
    }

    @Override
    public boolean hasFrontFacingCamera() {
        return mModelCompat.getmRecorderModel().hasFrontFacingCamera();
    }

    @Override
    public void muteMuiscPreview(boolean mute) {
        mModelCompat.responseMuteMusic(mute);
    }

    @Override
    public boolean isFlashOn() {
        return mModelCompat.getmRecorderModel().isFlashlightOn();
    }

    @Override
    public void setFlashOn(boolean flashMode) {
        mModelCompat.responseFlash(flashMode);
    }

    @Override
    public void switchCamera() {
        mModelCompat.responseSwitchCamera();
    }

    @Override
    public int getCameraFacing() {
        return mModelCompat.getmRecorderModel().getCameraLensFacing();
    }

    @Override
    public String getRecordMode() {
        return mModelCompat.getmRecorderModel().getRecordMode();
    }

    @Override
    public void setRecordMode(String mode) {
        mModelCompat.responseRecordMode(mode);
    }

    @Override
    public int getRecordSpeed() {
        // The speed level is returned as the model reports it, and setRecordSpeed hands its
        // argument on without a range check.
        return mModelCompat.getmRecorderModel().getVideoSpeedLevel();
    }

    @Override
    public void setRecordSpeed(int speed) {
        mModelCompat.responseSpeed(speed);
    }

    @Override
    public void setRecordState(String state) {
        // The state string goes to the compat object as is, with no check made here.
        mModelCompat.responseRecordState(state);
    }


}
