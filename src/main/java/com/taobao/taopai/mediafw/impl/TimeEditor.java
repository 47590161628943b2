package com.taobao.taopai.mediafw.impl;

/**
 * Decides, sample by sample, what becomes of the media time: feedSample answers 0 to keep the
 * sample, 1 to seek (see SeekingTimeEditor.getSeekTime) and 2 to drop it.
 */
public interface TimeEditor {

    int feedSample(long presentationTimeUs, int flags);

    long getCompositionTime(long presentationTimeUs);
}
