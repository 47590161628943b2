/*
 * Applies capture commands to the recorder model, camera client, session client and clip manager
 * given at construction, keeping the model's stored state and the camera in step. Mode changes
 * update the model first and then push matching hints to the camera and session through
 * doApplyCaptureMode. Start, pause and complete commands are not handled here but passed to a
 * RecorderModelOperation that must be set beforehand. Without it, those commands are dropped.
 */
package com.taobao.taopai.container.record;

import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.social.SocialRecordTracker;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.session.SessionUsage;

public final class RecorderModelCompat {

    //录制模块
    private RecorderModel mRecorderModel;

    private CameraClient mCameraClient;

    private SessionClient mSessionClient;

    private TPClipManager mClipManager;

    /**
     * Null until setRecorderModelOperation is called. While it is null, record-state commands are
     * ignored.
     */
    RecorderModelOperation recorderModelOperation;

    public RecorderModelCompat(RecorderModel recorderModel, CameraClient cameraClient, SessionClient sessionClient,
        TPClipManager clipManager) {
        mRecorderModel = recorderModel;
        mCameraClient = cameraClient;
        mSessionClient = sessionClient;
        mClipManager = clipManager;

    }

    /**
     * 切换拍照、录像。更新相机的状态
     */
    public void doApplyCaptureMode() {
        if (null != mCameraClient) {
            // Any mode other than "record_mode_pic", including null, counts as video. For example,
            // "record_mode_video" gives a recording hint of true and VIDEO_CAPTURE usage.
            boolean videoMode = !"record_mode_pic".equals(mRecorderModel.getRecordMode());
            mCameraClient.setRecordingHint(videoMode);
        }
        if (null != mSessionClient) {
            boolean isImageCapture = "record_mode_pic".equals(mRecorderModel.getRecordMode());
            mSessionClient.setUsageHint(
                isImageCapture ? SessionUsage.IMAGE_CAPTURE : SessionUsage.VIDEO_CAPTURE);
        }
    }

    //******************** response operation **************************//

    public void responseDeleteLastClip() {
        // Checking the count first makes deleting with no clips a no-op.
        if (mClipManager.getClipCount() > 0) {
            mClipManager.removeLastClip();
        }
    }

    public void responseFlash(Boolean isOn) {

        // The model stores the flash state only when a camera exists, so the model never reports a
        // flash the camera was not told about.
        if (null != mCameraClient) {
            mCameraClient.setFlashlight(isOn);
            mRecorderModel.setFlashlightOn(isOn);
        }
    }

    public void responseRatio(Integer ratio) {
        mRecorderModel.setVideoAspectRatioMode(ratio, false);
    }

    public void responseRecordMode(String mode) {
        // The mode must be non-null for the switch. Switching to video is refused until the
        // recorder is ready, switching to picture is always allowed, and unknown modes are
        // ignored.
        switch (mode) {
            case "record_mode_video":
                if (!mRecorderModel.isRecorderReady()) {
                    return;
                }
                mRecorderModel.setRecordMode("record_mode_video");
                SocialRecordTracker.setState(0);//录制
                doApplyCaptureMode();
                return;
            case "record_mode_pic":
                mRecorderModel.setRecordMode("record_mode_pic");
                SocialRecordTracker.setState(1); //拍照
                doApplyCaptureMode();
                return;
        }
    }

    public void responseRecordState(String state) {
        if (recorderModelOperation == null) {
            return;
        }
        switch (state) {
            // Start and pause both map to the same toggle, so sending start twice toggles twice.
            case "record_cap_start":
                recorderModelOperation.ontoggleRecorder();
                break;
            case "record_cap_pause":
                recorderModelOperation.ontoggleRecorder();
                break;
            case "record_cap_complate":
                recorderModelOperation.onrecorderComplete();
                break;
        }
    }

    public void responseSwitchCamera() {
        // The model flips the lens first and the camera is then set from the model's value. Unlike
        // the flash and mode methods, this path requires a non-null camera client.
        mRecorderModel.switchCameraLensFacing();
        mCameraClient.setFacing(mRecorderModel.getCameraLensFacing());
    }

    public CameraClient getmCameraClient() {
        return mCameraClient;
    }


    //录制模块
    public RecorderModel getmRecorderModel() {
        return mRecorderModel;
    }

    public void responseMuteMusic(Boolean mute) {
        mRecorderModel.setMusicMutePreview(mute);
    }

    public void responseSpeed(Integer speedLevel) {
        mRecorderModel.setVideoSpeedLevel(speedLevel);
    }

    /**
     * Must be set before record-state commands arrive, or responseRecordState drops them.
     */
    public void setRecorderModelOperation(RecorderModelOperation recorderModelOperation) {
        this.recorderModelOperation = recorderModelOperation;
    }

    public interface RecorderModelOperation {

        void ontoggleRecorder();

        void onrecorderComplete();
    }

}
