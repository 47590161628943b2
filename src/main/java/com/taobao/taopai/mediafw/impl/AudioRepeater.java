/*
 * Lays successive passes of a source end to end on the composition timeline, starting at
 * inPointUs. After each completed pass, baseTimeUs advances by that pass's duration, and the
 * editor returns 3 once outPointUs is reached, otherwise 1 after a pass or 0 for a sample.
 */
package com.taobao.taopai.mediafw.impl;

public final class AudioRepeater implements SeekingTimeEditor {
    private final long inPointUs;
    private final long outPointUs;

    private long segmentDurationUs;
    private long baseTimeUs;

    public AudioRepeater(long inPoint, long outPoint) {
        inPointUs = inPoint;
        outPointUs = outPoint;
        baseTimeUs = inPointUs;
    }

    @Override
    public final int feedEndOfStream(long durationUs) {
        segmentDurationUs = durationUs;
        // For example, with an in point of 0, an out point of 10 s and 4 s passes, baseTimeUs
        // becomes 4 s and then 8 s (both returning 1), then 12 s, which returns 3.
        baseTimeUs += durationUs;

        if (outPointUs <= baseTimeUs) {
            return 3;
        }

        return 1;
    }

    @Override
    public final int feedSample(long timeUs, int flags) {
        if (outPointUs <= (baseTimeUs + timeUs)) {
            // out point reached
            return 3;
        }

        return 0;
    }

    @Override
    public final long getSampleTime(long compositionTime) {
        long sampleTime;
        // Until the first pass ends, its length is unknown, so composition time is not wrapped.
        // Both branches offset the result by the in point.
        if (0 == segmentDurationUs) {
            sampleTime = inPointUs;
        } else {
            compositionTime %= segmentDurationUs;
            sampleTime = inPointUs;
        }

        return compositionTime + sampleTime;
    }

    @Override
    public final long getCompositionTime(long sampleTime) {
        return baseTimeUs + sampleTime;
    }

    @Override
    public final long getSeekTime() {
        // Returns -inPointUs only while baseTimeUs is negative, and 0 otherwise.
        return baseTimeUs < 0 ? -inPointUs: 0;
    }
}
