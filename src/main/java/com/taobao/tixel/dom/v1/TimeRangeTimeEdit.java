package com.taobao.tixel.dom.v1;

/**
 * Plays the range [rangeStart, rangeEnd) of the source, in seconds, over and over.
 */
public interface TimeRangeTimeEdit extends TimeEdit {
    float getRangeStart();

    void setRangeStart(float rangeStart);

    float getRangeEnd();

    void setRangeEnd(float rangeEnd);
}
