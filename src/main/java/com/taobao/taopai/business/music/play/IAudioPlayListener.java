/*
 * Receives playback events from the players: progress, reset, completion, start, preparation and
 * release.
 */
package com.taobao.taopai.business.music.play;

public interface IAudioPlayListener {
    void audioProgress(long timestamp);

    void audioReset(int index);

    void audioComplete();

    void audioPlay();

    void audioPrepared();

    void audioReleased();
}
