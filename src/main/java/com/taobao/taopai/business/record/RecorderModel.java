/*
 * Holds the record page's settings and recording state as a data-binding observable, and forwards
 * clip bookkeeping to the TPClipManager it is given. Most setters change the field and notify only
 * when the value differs. setCameraState, setFilterRes and setBeautyData notify on every call, and
 * setRecorderReady and setMusicMutePreview never notify. A segment runs from onRecordStart to
 * onRecordStop and is timed on the elapsed-realtime clock. The self-timer runs from startSelfTimer
 * through countdown calls until zero, or until cancelSelfTimerIfActive. Each speed change sends
 * the maximum timeline to the clip manager again.
 */
package com.taobao.taopai.business.record;

import android.os.SystemClock;

import androidx.databinding.BaseObservable;

import com.taobao.taopai.beautysdk.BeautyData;
import com.taobao.taopai.business.beautyfilter.BeautyHelper;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.clip.TPVideoBean;

import java.util.List;

/**
 * The record page's state: capture mode, record and camera state, aspect ratio, speed, flash,
 * facing, self-timer, and the recorded clips (kept by the clip manager). Each change is told to the
 * property callbacks under the ids that MediaEditorSession maps (9 filter, 16 speed, 18 ratio,
 * 22 flash, 23 flash enabled, 25 facing, 26 front camera, 27 timer, 29 mode, 30 record state,
 * 31 max time, 32 clip list, 33 camera state, 35 beauty).
 */
public final class RecorderModel extends BaseObservable {

    /**
     * setRecordMode and isPicMode compare these capture mode values by string equality.
     */
    public static final String MODE_VIDEO = "record_mode_video";
    public static final String MODE_PIC = "record_mode_pic";

    /**
     * Within this class the state starts at RECORD_PAUSE and moves between RECORD_START and
     * RECORD_PAUSE through onRecordStart and onRecordStop.
     */
    public static final String RECORD_START = "record_cap_start";
    public static final String RECORD_PAUSE = "record_cap_pause";
    public static final String RECORD_COMPLATE = "record_cap_complate";

    /** 9:16, 3:4, 1:1 and 16:9 (VideoRatio) in the order the ratio button steps through them. */
    private static final int[] RATIO_ORDER = {1, 8, 2, 4};

    /**
     * startSelfTimer loads this count; with 3, the binding hears one start, two countdown steps,
     * then stop and ready.
     */
    private static final int SELF_TIMER_SECONDS = 3;

    private final TaopaiParams taopaiParams;
    private final TPClipManager clipManager;

    private String recordMode = MODE_VIDEO;
    private String recordState = RECORD_PAUSE;
    private String cameraState;
    private int aspectRatioMode;
    private boolean aspectRatioModeLocked;
    private int videoSpeedLevel;
    private boolean flashlightOn;
    private boolean flashLightEnable;
    /**
     * Starts at 1, the back camera, by the convention noted on getCameraLensFacing.
     */
    private int cameraLensFacing = 1;
    private boolean hasFrontFacingCamera;
    private boolean musicMutePreview;
    private boolean recorderReady;

    private boolean selfTimeOpen;
    private boolean selfTimerActive;
    private int countdown;
    private SelfTimerBinding selfTimerBinding;

    /**
     * A value of -1 means no segment is running, which getRecordingTimeMillis and onRecordStop
     * both test for.
     */
    private long recordStartTime = -1;

    private FilterRes1 filterRes;
    private BeautyData beautyData = new BeautyHelper().getCurrentBeauty();

    public RecorderModel(TaopaiParams taopaiParams, TPClipManager clipManager) {
        this.taopaiParams = taopaiParams;
        this.clipManager = clipManager;
        // The default ratio is used only when the params allow it; otherwise mode 1 is used, the
        // 9:16 slot of RATIO_ORDER.
        this.aspectRatioMode = taopaiParams.hasAspectRatio(taopaiParams.defaultAspectRatio)
                ? taopaiParams.defaultAspectRatio : 1;
        // Only the low four bits of the bitmask are counted, and with at most one set there is
        // nothing to switch to. For example, a mask of 5 gives a bitCount of 2, so the ratio stays
        // unlocked.
        this.aspectRatioModeLocked = Integer.bitCount(taopaiParams.aspectRatioBitmask & 15) <= 1;
        if ("photo".equals(taopaiParams.mediaType)) {
            recordMode = MODE_PIC;
        }
        // The clip manager gets the limit in milliseconds with the initial speed, which is 1
        // because the speed level starts at 0.
        clipManager.setMaxTimelineDuration(taopaiParams.getMaxDurationS() * 1000, getVideoSpeed());
    }

    public TaopaiParams getTaopaiParams() {
        return taopaiParams;
    }

    public TPClipManager getClipManager() {
        return clipManager;
    }

    // ---------------- mode and state ----------------

    public String getRecordMode() {
        return recordMode;
    }

    public void setRecordMode(String mode) {
        // Equal modes are ignored, so property 29 fires only on a real change; mode must be
        // non-null, since equals is called on it.
        if (!mode.equals(recordMode)) {
            recordMode = mode;
            notifyPropertyChanged(29);
        }
    }

    public boolean isPicMode() {
        return MODE_PIC.equals(recordMode);
    }

    public String getRecordState() {
        return recordState;
    }

    public boolean isRecording() {
        return RECORD_START.equals(recordState);
    }

    /**
     * A segment starts: the clip manager opens a clip for the file, and the timeline runs from now.
     */
    public void onRecordStart(String path) {
        // The clip manager is told first, then the start time is set, then the state changes. As a
        // result, listeners notified of property 30 already find getRecordingTimeMillis counting
        // from now.
        clipManager.onRecordStarted(path, getVideoSpeed());
        recordStartTime = SystemClock.elapsedRealtime();
        setRecordState(RECORD_START);
    }

    /**
     * The segment ends: its last time is kept and the clip joins the list.
     */
    public void onRecordStop() {
        // Only a timed segment reports its final length, the milliseconds elapsed since
        // onRecordStart; a stop without a start skips this.
        if (recordStartTime >= 0) {
            clipManager.onRecordFrame(getRecordingTimeMillis());
        }
        // The start time is reset before notifying, so listeners of properties 30 and 32 read a
        // recording time of 0.
        recordStartTime = -1;
        clipManager.onRecordPaused();
        setRecordState(RECORD_PAUSE);
        // Property 32 fires on every stop, even when the state was already paused and property 30
        // stayed silent.
        notifyPropertyChanged(32);
    }

    public void setRecordState(String state) {
        if (!state.equals(recordState)) {
            recordState = state;
            notifyPropertyChanged(30);
        }
    }

    public String getCameraState() {
        return cameraState;
    }

    public void setCameraState(String state) {
        // There is no equality check here, so every call notifies property 33, including repeats
        // of the same state.
        cameraState = state;
        notifyPropertyChanged(33);
    }

    public boolean isRecorderReady() {
        return recorderReady;
    }

    public void setRecorderReady(boolean ready) {
        // There is no notification here; readers poll this flag, as the photo button does before
        // taking a picture.
        recorderReady = ready;
    }

    // ---------------- clips and timeline ----------------

    public List<TPVideoBean> getClipList() {
        return clipManager.getClipList();
    }

    /** Milliseconds since the running segment started, 0 when none runs. */
    public long getRecordingTimeMillis() {
        // For example, a segment started at elapsed 10000 ms and read at 12500 ms gives 2500.
        // elapsedRealtime is not affected by wall-clock changes.
        return recordStartTime < 0 ? 0 : SystemClock.elapsedRealtime() - recordStartTime;
    }

    public void onRecordFrame(long timeMillis) {
        clipManager.onRecordFrame(timeMillis);
    }

    /** Seconds of timeline recorded, the running segment included. */
    public float getTimelineDuration() {
        return clipManager.getTimelineDuration();
    }

    /** Seconds. */
    public float getMaxTimelineDuration() {
        return taopaiParams.getMaxDurationS();
    }

    public boolean isMaxDurationReached() {
        return clipManager.isMaxDurationReached();
    }

    /**
     * The recorder's settings go into the project: the aspect ratio and the speed level.
     */
    public void commitToProject(Project project) {
        ProjectCompat.setRatio(project, aspectRatioMode);
        ProjectCompat.setVideoSpeedLevel(project, videoSpeedLevel);
    }

    // ---------------- ratio ----------------

    public int getVideoAspectRatioMode() {
        return aspectRatioMode;
    }

    /**
     * A locked ratio changes only when forced.
     */
    public void setVideoAspectRatioMode(int mode, boolean force) {
        // A locked ratio is skipped unless forced, and an unchanged one is always skipped, so
        // property 18 fires only on a real change.
        if ((aspectRatioModeLocked && !force) || mode == aspectRatioMode) {
            return;
        }
        aspectRatioMode = mode;
        notifyPropertyChanged(18);
    }

    public boolean isAspectRatioModeLocked() {
        return aspectRatioModeLocked;
    }

    /** The next ratio that the params allow, after the current one. */
    public int getNextRatioMode() {
        // If the current mode is not in RATIO_ORDER, index stays 0, so the search starts after the
        // 9:16 slot.
        int index = 0;
        for (int i = 0; i < RATIO_ORDER.length; i++) {
            if (RATIO_ORDER[i] == aspectRatioMode) {
                index = i;
            }
        }
        // The search starts one past the current slot and wraps, and i reaches the array length so
        // the current mode is tried last. For example, current mode 2 at index 2 tries 4, 1, 8 and
        // then 2. If none is allowed, the current mode is returned.
        for (int i = 1; i <= RATIO_ORDER.length; i++) {
            int mode = RATIO_ORDER[(index + i) % RATIO_ORDER.length];
            if (taopaiParams.hasAspectRatio(mode)) {
                return mode;
            }
        }
        return aspectRatioMode;
    }

    // ---------------- speed ----------------

    public int getVideoSpeedLevel() {
        return videoSpeedLevel;
    }

    public void setVideoSpeedLevel(int level) {
        if (level != videoSpeedLevel) {
            videoSpeedLevel = level;
            // The clip manager takes the limit and the speed together, so the unchanged limit is
            // sent again with the new speed.
            clipManager.setMaxTimelineDuration(taopaiParams.getMaxDurationS() * 1000, getVideoSpeed());
            notifyPropertyChanged(16);
        }
    }

    /** Levels -2..2 record at 1/3, 1/2, 1, 2 and 3 times the speed. */
    public float getVideoSpeed() {
        // Any level outside -2..2 falls to the default, normal speed.
        switch (videoSpeedLevel) {
            case -2:
                return 1 / 3f;
            case -1:
                return 0.5f;
            case 1:
                return 2f;
            case 2:
                return 3f;
            default:
                return 1f;
        }
    }

    // ---------------- camera ----------------

    public boolean isFlashlightOn() {
        return flashlightOn;
    }

    public void setFlashlightOn(boolean on) {
        if (on != flashlightOn) {
            flashlightOn = on;
            notifyPropertyChanged(22);
        }
    }

    public boolean isFlashLightEnable() {
        return flashLightEnable;
    }

    public void setFlashLightEnable(boolean enable) {
        if (enable != flashLightEnable) {
            flashLightEnable = enable;
            notifyPropertyChanged(23);
        }
    }

    /** 1 back, 0 front, as camera2's LENS_FACING. */
    public int getCameraLensFacing() {
        return cameraLensFacing;
    }

    public void setCameraLensFacing(int facing) {
        if (facing != cameraLensFacing) {
            cameraLensFacing = facing;
            notifyPropertyChanged(25);
        }
    }

    public void switchCameraLensFacing() {
        // Any facing other than 0, including 1, switches to 0; only 0 switches to 1.
        setCameraLensFacing(cameraLensFacing == 0 ? 1 : 0);
    }

    public boolean hasFrontFacingCamera() {
        return hasFrontFacingCamera;
    }

    public void setHasFrontFacingCamera(boolean has) {
        if (has != hasFrontFacingCamera) {
            hasFrontFacingCamera = has;
            notifyPropertyChanged(26);
        }
    }

    public void setMusicMutePreview(boolean mute) {
        musicMutePreview = mute;
    }

    // ---------------- self-timer ----------------

    public void setSelfTimerBinding(SelfTimerBinding binding) {
        selfTimerBinding = binding;
    }

    public boolean isSelfTimeOpen() {
        return selfTimeOpen;
    }

    public void setSelfTimeOpen(boolean open) {
        if (open != selfTimeOpen) {
            selfTimeOpen = open;
            notifyPropertyChanged(27);
        }
    }

    public boolean isSelfTimerActive() {
        return selfTimerActive;
    }

    public int getCountdown() {
        return countdown;
    }

    public void startSelfTimer() {
        // Calling this while the timer is active resets the count to SELF_TIMER_SECONDS and sends
        // onSelfTimerStart again.
        selfTimerActive = true;
        countdown = SELF_TIMER_SECONDS;
        if (selfTimerBinding != null) {
            selfTimerBinding.onSelfTimerStart(countdown);
        }
    }

    /**
     * One step down; at zero the timer stops and the binding is told that recording may start.
     */
    public void countdown() {
        // Ticks after the timer ended or was cancelled do nothing, so a late tick cannot fire
        // onSelfTimerReady twice.
        if (!selfTimerActive) {
            return;
        }
        countdown--;
        if (countdown > 0) {
            if (selfTimerBinding != null) {
                selfTimerBinding.onSelfTimerCountdown();
            }
            return;
        }
        // The flag drops before the binding is told, so a listener that reads isSelfTimerActive in
        // onSelfTimerStop or onSelfTimerReady already sees false.
        selfTimerActive = false;
        if (selfTimerBinding != null) {
            selfTimerBinding.onSelfTimerStop();
            selfTimerBinding.onSelfTimerReady();
        }
    }

    public void cancelSelfTimerIfActive() {
        if (!selfTimerActive) {
            return;
        }
        // A cancel sends only onSelfTimerStop, so the binding is never told that recording may
        // start; countdown is zeroed as at a natural end.
        selfTimerActive = false;
        countdown = 0;
        if (selfTimerBinding != null) {
            selfTimerBinding.onSelfTimerStop();
        }
    }

    // ---------------- filter and beauty ----------------

    public FilterRes1 getFilterRes() {
        return filterRes;
    }

    public void setFilterRes(FilterRes1 res) {
        filterRes = res;
        // This notifies on every call, even for the same filter; the record fragment copies it
        // into the project on property 9.
        notifyPropertyChanged(9);
    }

    public BeautyData getBeautyData() {
        return beautyData;
    }

    public void setBeautyData(BeautyData data) {
        beautyData = data;
        // This notifies on every call; the record fragment copies it into the project on property
        // 35.
        notifyPropertyChanged(35);
    }
}
