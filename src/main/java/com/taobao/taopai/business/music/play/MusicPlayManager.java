/*
 * Process-wide singleton that plays one audio path at a time through a single reused MediaPlayer
 * and reports to one IAudioPlayListener. playAudio resets the player, tells the listener the
 * previously playing index was reset, then prepares asynchronously. onPrepared starts playback and
 * begins a Handler loop that reports the position every 100 ms while a listener is set. release
 * frees the player and clears INSTANCE, so the next getInstance call builds a fresh manager; the
 * released object's player is null afterwards.
 */
package com.taobao.taopai.business.music.play;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;

public final class MusicPlayManager implements Handler.Callback, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile MusicPlayManager INSTANCE;
    private IAudioPlayListener audioPlayListener;
    private boolean prepared = false;
    private boolean pauseCalled = false;
    /**
     * Index of the item being played, or -1 when none; handed back through audioReset when another
     * item replaces it.
     */
    private int index = -1;
    private MediaPlayer mCurrentMediaPlayer = new MediaPlayer();
    private Handler mProgressHandler = new Handler(this);


    public static MusicPlayManager getInstance() {
        if (INSTANCE == null) {
            synchronized (MusicPlayManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MusicPlayManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Clears the flags and cancels pending progress messages (what 10); the same MediaPlayer
     * object returns to idle for reuse.
     */
    private void reset() {
        pauseCalled = false;
        prepared = false;
        mCurrentMediaPlayer.reset();
        mProgressHandler.removeMessages(10);
    }

    public final void release() {
        reset();
        mCurrentMediaPlayer.release();
        if (audioPlayListener != null) {
            audioPlayListener.audioReleased();
        }
        INSTANCE = null;
        mCurrentMediaPlayer = null;
    }


    /**
     * @param path  播放资源路径
     * @param index 资源的索引，输入-1则不检查
     */
    public final void playAudio(@NonNull String path, int index) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            reset();

            // Tells the listener the earlier item stopped before the new index replaces it; e.g.
            // moving from index 2 to 5 reports audioReset(2).
            if (this.index != -1 && audioPlayListener != null) {
                audioPlayListener.audioReset(this.index);
            }
            this.index = index;

            mCurrentMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mCurrentMediaPlayer.setOnPreparedListener(this);
            mCurrentMediaPlayer.setDataSource(path);
            mCurrentMediaPlayer.prepareAsync();
            mCurrentMediaPlayer.setOnCompletionListener(this);
            mCurrentMediaPlayer.setOnErrorListener(this);
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            // Index was already replaced, so a bad data source resets the player and reports the
            // new index; index returns to -1 only when a listener is set.
            resetVideo();
            return;
        }
        mCurrentMediaPlayer.setOnErrorListener(this);
    }

    public final void resetVideo() {
        reset();
        if (this.index != -1 && audioPlayListener != null) {
            audioPlayListener.audioReset(this.index);
            this.index = -1;
        }
    }

    public final void setAudioPlayListener(IAudioPlayListener audioPlayListener) {
        // The outgoing listener gets audioReset with the current index, which may be -1.
        if (this.audioPlayListener != null) {
            this.audioPlayListener.audioReset(this.index);
        }
        this.audioPlayListener = audioPlayListener;
    }

    public final boolean isPlaying() {
        return mCurrentMediaPlayer.isPlaying();
    }

    public final void seekTo(long seekToTime) {
        // Narrowed to int milliseconds, the type MediaPlayer.seekTo takes.
        mCurrentMediaPlayer.seekTo((int) seekToTime);
    }

    @Override
    public boolean handleMessage(Message message) {
        // Progress tick: reports -1 until prepared, then re-posts itself every 100 ms. The loop
        // stops once no listener is set or reset removes the message.
        if (message.what == 10) {
            if (audioPlayListener != null) {
                long currentPosition = -1;
                if (prepared) {
                    try {
                        currentPosition = mCurrentMediaPlayer.getCurrentPosition();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                audioPlayListener.audioProgress(currentPosition);
                mProgressHandler.sendEmptyMessageDelayed(10, 100);
            }
        }
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (audioPlayListener != null) {
            audioPlayListener.audioComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        // A dead media server releases the whole manager. Other errors reset the player and return
        // false, leaving the error unhandled.
        if (i == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            prepared = false;
            release();
            return true;
        } else {
            reset();
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // audioPrepared fires before start and audioPlay after it, so a listener always sees
        // preparation first.
        if (audioPlayListener != null) {
            audioPlayListener.audioPrepared();
        }
        prepared = true;
        mCurrentMediaPlayer.start();
        pauseCalled = false;
        if (audioPlayListener != null) {
            audioPlayListener.audioPlay();
        }
        mProgressHandler.sendEmptyMessageDelayed(10, 100);
    }
}
