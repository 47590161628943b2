/*
 * Wraps one Android MediaPlayer for a player interface and relays its prepared and completion
 * events to every registered listener, as onPrepared and onFinish. Listeners sit in a
 * copy-on-write list shared by both relay callbacks, and pause and setSurface print any exception
 * instead of passing it on.
 */
package com.taobao.taopai.stage.play;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;


import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TpRecordPlayerImpl implements TpRecordPlayer {
    private MediaPlayer mMediaPlayer;
    /**
     * Package-visible, so code in this package can reach the listeners directly. Iteration walks a
     * snapshot, so a listener added during a callback does not disturb the running loop.
     */
    CopyOnWriteArrayList mListenerList = new CopyOnWriteArrayList();

    public TpRecordPlayerImpl(Context context) {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(3);
        // MediaPlayer delivers this on the looper of the thread that created it, or on the main
        // looper if that thread has none, so listeners run there.
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public final void onPrepared(MediaPlayer mediaPlayer) {
                Iterator it = TpRecordPlayerImpl.this.mListenerList.iterator();
                while (it.hasNext()) {
                    ((TpRecordPlayer.IPlayListener) it.next()).onPrepared();
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public final void onCompletion(MediaPlayer mediaPlayer) {
                Iterator it = TpRecordPlayerImpl.this.mListenerList.iterator();
                while (it.hasNext()) {
                    ((TpRecordPlayer.IPlayListener) it.next()).onFinish();
                }
            }
        });
    }

    public final void addPlayListener(TpRecordPlayer.IPlayListener listener) {
        // A listener already in the list is ignored, so each one gets at most one callback per
        // event.
        if (this.mListenerList.contains(listener)) {
            return;
        }
        this.mListenerList.add(listener);
    }

    public final int getVideoHeight() {
        return this.mMediaPlayer.getVideoHeight();
    }

    public final int getVideoWidth() {
        return this.mMediaPlayer.getVideoWidth();
    }

    public final void pause() {
        // MediaPlayer.pause throws IllegalStateException in states where pausing is not allowed;
        // here the exception is printed and the call returns normally.
        try {
            this.mMediaPlayer.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the media player; the wrapper is not used after this.
     */
    public final void release() {
        this.mMediaPlayer.release();
    }

    public final void setSurface(Surface surface) {
        // A null surface returns early, so whatever surface was set before stays attached.
        if (surface == null) {
            return;
        }
        try {
            this.mMediaPlayer.setSurface(surface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
