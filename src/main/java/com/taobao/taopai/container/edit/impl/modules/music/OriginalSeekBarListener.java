/*
 * Feeds the original-sound slider into the editor's internal volume by dividing progress by 100,
 * so 65 becomes 0.65. It also does this for programmatic changes, and touch start and stop are
 * ignored.
 */
package com.taobao.taopai.container.edit.impl.modules.music;

import android.widget.SeekBar;

class OriginalSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final MusicPanelFragment fragment;

    OriginalSeekBarListener(MusicPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        fragment.mAudioEditor.setInternalVolume((float) i / 100);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
