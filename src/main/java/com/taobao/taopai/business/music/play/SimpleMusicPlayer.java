/*
 * Looping audio player that keeps one MediaPlayer and reports progress in microseconds to the
 * listener given at construction. playAudio either resumes a prepared player for the same path, or
 * releases the old player and prepares a new one asynchronously. Seeks and start requests made
 * before preparation are held in seekMs and autoStart and applied in onPrepared. A Handler loop
 * posts message 0 every 16 ms while the player is playing and stops by itself when playback halts,
 * so start re-arms it. After release the handler is null, so no further progress is reported.
 */
package com.taobao.taopai.business.music.play;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

public final class SimpleMusicPlayer implements Handler.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
    private com.taobao.taopai.business.music.play.IAudioPlayListener audioPlayListener;
    private boolean prepared = false;
    private MediaPlayer mediaPlayer;
    private int seekMs;
    private boolean autoStart = true;
    private String mPath;
    /**
     * Duration in whole seconds, rounded and never below 1; e.g. 2,500 ms gives 3, and an
     * unprepared player (0 ms) gives 1.
     */
    public long getDurationS() {
        int durationMs = mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
        return Math.max(1, Math.round(durationMs / 1000d));
    }



    /**
     * Set true on each playAudio and applied to the player in onPrepared.
     */
    private boolean looping;

    private Handler mHandler;

    public SimpleMusicPlayer(com.taobao.taopai.business.music.play.IAudioPlayListener audioPlayListener) {
        this.audioPlayListener = audioPlayListener;
        mHandler = new Handler(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Re-posts first, so ticks continue every 16 ms while playing; a position of 1,500 ms is
        // reported as 1,500,000 µs.
        if (msg.what == 0 && mediaPlayer != null && mediaPlayer.isPlaying()) {
            mHandler.sendEmptyMessageDelayed(0, 16);
            int durationMs = mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
            long timestampUs = durationMs * 1000L;
            if (audioPlayListener != null) {
                audioPlayListener.audioProgress(timestampUs);
            }
        }
        return false;
    }

    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    public void playAudio(String path) {
        try {
            if (TextUtils.isEmpty(path)) {
                Log.e("SimpleMusicPlayer", "mediaPlayer playAudio path = " + path);
                return;
            }
            looping = true;
            // The same path on an existing prepared player resumes it without reloading.
            if (mediaPlayer != null && prepared && TextUtils.equals(path, mPath)) {
                Log.e("SimpleMusicPlayer", "mediaPlayer.isPlaying() = " + mediaPlayer.isPlaying());
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
            } else {
                // A new path discards the old player entirely and builds a fresh one; prepared
                // stays false until onPrepared.
                mPath = path;
                prepared = false;
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                }
                mediaPlayer = new android.media.MediaPlayer();
                mediaPlayer.setDataSource(path);
                mediaPlayer.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnCompletionListener(this);
            }
        } catch (IOException e) {
            // Forgetting the path makes the next call with it reload instead of resuming.
            mPath = null;
            e.printStackTrace();
        }
    }

    public void pause() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.pause();
        }
    }

    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            prepared = false;
        }
    }

    public void stop() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
        }
    }

    /**
     * Before preparation the position is kept and applied in onPrepared; a pending seek to 0
     * counts as no seek.
     */
    public void seekTo(int ms) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(ms);
        } else {
            this.seekMs = ms;
        }
    }

    /**
     * Clears autoStart, so the next onPrepared prepares without starting; start sets it back.
     */
    public void setAutoStart() {
        autoStart = false;
    }

    /**
     * Plays now if prepared, otherwise flags a start for onPrepared. Either way it arms the
     * progress loop unless a tick is already queued.
     */
    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        } else {
            autoStart = true;
        }
        if (mHandler != null && !mHandler.hasMessages(0)) {
            mHandler.sendEmptyMessageDelayed(0, 16);
        }
    }

    /**
     * Frees the player, notifies the listener and drops the handler with all pending ticks; a
     * second call returns at once.
     */
    public void release() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.reset();
        mediaPlayer.release();
        if (audioPlayListener != null) {
            audioPlayListener.audioReleased();
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        mediaPlayer = null;

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        // A release during asynchronous preparation leaves mediaPlayer null, so the late callback
        // is ignored.
        if (mediaPlayer == null) {
            return;
        }
        prepared = true;
        if (audioPlayListener != null) {
            audioPlayListener.audioPrepared();
        }
        if (seekMs != 0) {
            mediaPlayer.seekTo(seekMs);
            seekMs = 0;
        }
        if (autoStart) {
            mediaPlayer.start();
            if (mHandler != null && !mHandler.hasMessages(0)) {
                mHandler.sendEmptyMessageDelayed(0, 16);
            }
        }
        // Looping is applied only once prepared, because playAudio sets the flag before the new
        // player exists.
        mediaPlayer.setLooping(looping);
    }
}
