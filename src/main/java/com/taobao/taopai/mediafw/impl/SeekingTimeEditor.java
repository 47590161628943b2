/*
 * Time editor that also reports a seek time, maps sample times and accepts an end-of-stream
 * position.
 */
package com.taobao.taopai.mediafw.impl;

public interface SeekingTimeEditor extends TimeEditor {

    int feedEndOfStream(long startTime);

    long getSeekTime();

    long getSampleTime(long sampleTime);

}
