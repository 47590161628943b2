/*
 * Feeds the music-volume slider into the editor's external volume by dividing progress by 100, so
 * 40 becomes 0.4. It also does this for programmatic changes, and touch start and stop are
 * ignored.
 */
package com.taobao.taopai.container.edit.impl.modules.music;

import android.widget.SeekBar;

class SoundSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final MusicPanelFragment fragment;

    SoundSeekBarListener(MusicPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        fragment.mAudioEditor.setExternalVolume((float) i / 100);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
