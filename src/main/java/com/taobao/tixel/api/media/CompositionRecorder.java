package com.taobao.tixel.api.media;

import com.taobao.taopai.mediafw.impl.audio.AudioCaptureManager;
import com.taobao.taopai.stage.VideoOutputExtension;

/**
 * Records the video of a compositor and the sound of an audio source into a file. The state moves
 * IDLE -> STARTING -> RUNNING -> STOPPING -> IDLE; the changes to RUNNING and back to IDLE (the
 * file complete) are told to the state callback.
 */
public abstract class CompositionRecorder {
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_STOPPING = 2;
    public static final int STATE_STARTING = 3;

    private OnEventCallback<CompositionRecorder, Integer> onStateChangedCallback;

    public abstract void setAudioSource(AudioCaptureManager audioSource);

    public abstract void setVideoSource(VideoOutputExtension videoSource);

    public abstract void start(RecorderCreateInfo createInfo) throws Exception;

    public abstract void stop();

    public abstract void close();

    public abstract int getState();

    public void setOnStateChangedCallback(OnEventCallback<CompositionRecorder, Integer> callback) {
        this.onStateChangedCallback = callback;
    }

    protected void dispatchStateChanged() {
        if (onStateChangedCallback != null) {
            onStateChangedCallback.onEvent(this, getState());
        }
    }
}
