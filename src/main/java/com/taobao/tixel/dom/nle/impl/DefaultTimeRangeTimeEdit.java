/*
 * Holds the two ends of a source time range as plain floats. Both ends start at 0, and neither
 * setter checks that rangeStart is below rangeEnd.
 */
package com.taobao.tixel.dom.nle.impl;

import com.taobao.tixel.dom.v1.TimeRangeTimeEdit;

public class DefaultTimeRangeTimeEdit implements TimeRangeTimeEdit {
    private float rangeStart;
    private float rangeEnd;

    @Override
    public float getRangeStart() {
        return rangeStart;
    }

    @Override
    public void setRangeStart(float rangeStart) {
        this.rangeStart = rangeStart;
    }

    @Override
    public float getRangeEnd() {
        return rangeEnd;
    }

    @Override
    public void setRangeEnd(float rangeEnd) {
        this.rangeEnd = rangeEnd;
    }
}
