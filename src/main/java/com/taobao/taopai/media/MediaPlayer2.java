/*
 * Defines the base of a player that takes target states (realized, playing) and lets a subclass
 * drive toward them. The subclass reports what happens through the protected dispatch methods.
 * Each dispatch method calls the callback set for its event, or does nothing while none is set.
 * play and pause only change the playing target, and realization is set apart from them.
 */
package com.taobao.taopai.media;

import androidx.annotation.Nullable;

/**
 * A player that moves toward the target state that its user sets (realized, playing), and
 * reports its state changes, progress, completion and errors to the callbacks set on it.
 */
public abstract class MediaPlayer2 {

    public interface OnStateChangedCallback {
        void onStateChanged(MediaPlayer2 player, int newState, int oldState);
    }

    /**
     * The name is kept as spelled because the callback setter takes this type.
     */
    public interface OnProgressCalback {
        void onProgress(MediaPlayer2 player, int timeMs);
    }

    public interface OnCompletionCallback {
        void onCompletion(MediaPlayer2 player);
    }

    public interface OnErrorCallback {
        void onError(MediaPlayer2 player, int error, @Nullable Object message);
    }

    /**
     * Each event has one callback slot. Setting a callback replaces the one before it, and setting
     * null turns that event off.
     */
    private OnStateChangedCallback onStateChangedCallback;
    private OnProgressCalback onProgressCallback;
    private OnCompletionCallback onCompletionCallback;
    private OnErrorCallback onErrorCallback;

    public final void setOnStateChangedCallback(OnStateChangedCallback callback) {
        this.onStateChangedCallback = callback;
    }

    public final void setOnProgressCallback(OnProgressCalback callback) {
        this.onProgressCallback = callback;
    }

    public final void setOnCompletionCallback(OnCompletionCallback callback) {
        this.onCompletionCallback = callback;
    }

    public final void setOnErrorCallback(OnErrorCallback callback) {
        this.onErrorCallback = callback;
    }

    /**
     * Hands this player, the new state and the old one to the callback.
     */
    protected final void dispatchStateChanged(int newState, int oldState) {
        if (onStateChangedCallback != null) {
            onStateChangedCallback.onStateChanged(this, newState, oldState);
        }
    }

    protected final void dispatchProgress(int timeMs) {
        if (onProgressCallback != null) {
            onProgressCallback.onProgress(this, timeMs);
        }
    }

    protected final void dispatchCompletion() {
        if (onCompletionCallback != null) {
            onCompletionCallback.onCompletion(this);
        }
    }

    /** A null exception stands for an error that the platform player reported without one. */
    protected final void dispatchError(@Nullable Exception e) {
        if (onErrorCallback != null) {
            // The error code is always 0, and the exception is passed as the message.
            onErrorCallback.onError(this, 0, e);
        }
    }

    public final void play() {
        // Only sets the target. Whether and when playback starts depends on the subclass.
        setTargetPlaying(true);
    }

    public final void pause() {
        setTargetPlaying(false);
    }

    /**
     * Realization is a target as well, set apart from playing.
     */
    public abstract void setTargetRealized(boolean realized);

    public abstract void setTargetPlaying(boolean playing);

    public abstract boolean isTargetPlaying();

    public abstract boolean isPlaying();

    public abstract boolean seekTo(int timeMs);

    public abstract int getDuration();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract void setPriority(int priority);
}
