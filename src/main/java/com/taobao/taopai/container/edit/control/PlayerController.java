/*
 * Wraps a compositing player so editor panels can read the play state and drive seeking, playing
 * and pausing. Each call does nothing when no player was supplied, and getState then reports a
 * pause.
 */
package com.taobao.taopai.container.edit.control;

import androidx.databinding.BaseObservable;

import com.taobao.tixel.api.media.CompositingPlayer;

public final class PlayerController extends BaseObservable {

    public static final String STATE_PLAY = "state_play";
    public static final String STATE_PAUSE = "state_pause";

    private CompositingPlayer player;

    public PlayerController(CompositingPlayer player) {
        this.player = player;
    }

    /**
     * Maps the player's isPlaying flag onto the two state constants, so a missing player is
     * reported as paused, never as playing.
     */
    public final String getState() {
        if (player == null) {
            return STATE_PAUSE;
        }
        return player.isPlaying() ? STATE_PLAY : STATE_PAUSE;
    }

    public final void seekToTime(int target) {
        if (player == null) {
            return;
        }
        player.seekTo(target);
    }

    public final void start() {
        if (player == null) {
            return;
        }
        player.play();
    }

    public final void pause() {
        if (player == null) {
            return;
        }
        player.pause();
    }

}
