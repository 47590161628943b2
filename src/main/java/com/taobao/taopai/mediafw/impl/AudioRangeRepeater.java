/*
 * Edits sample timestamps so that a source range [rangeStartUs, rangeEndUs) plays repeatedly until
 * a total output duration is reached. Each time the source passes the range end or finishes,
 * timeOffsetUs grows by the length of that pass. A sample's composition time is then the offset
 * plus its distance from the range start. feedSample and feedEndOfStream return 0 to keep a
 * sample, 1 when a pass ends, 2 for a sample before the range and 3 once the total duration is
 * reached. Instances come from Builder.get.
 */
package com.taobao.taopai.mediafw.impl;

import com.taobao.tixel.logging.Log;

public final class AudioRangeRepeater implements SeekingTimeEditor {
    private final long rangeStartUs;
    private final long rangeEndUs;
    private final long durationUs;
    private final boolean useSampleTimestamp;

    private long timeOffsetUs;

    AudioRangeRepeater(Builder builder) {
        rangeStartUs = builder.rangeStartUs;
        // An empty or inverted range is logged and its end made unbounded, so samples are not cut
        // at the range end.
        if (builder.rangeEndUs <= rangeStartUs) {
            rangeEndUs = Long.MAX_VALUE;
            Log.fe(TAG, "invalid range: %d -> %d", builder.rangeStartUs, builder.rangeEndUs);
        } else {
            rangeEndUs = builder.rangeEndUs;
        }

        // The total duration is Long.MAX_VALUE when looping. Otherwise it is the explicit duration
        // if one was set, else the length of one range.
        durationUs = builder.getTotalDuration();
        useSampleTimestamp = builder.useSampleTimestamp;
    }

    @Override
    public final int feedEndOfStream(long durationUs) {
        // The pass length is measured from the range start. For example, with a range of 1 s to 3
        // s and a source ending at 2.5 s, the offset grows by 1.5 s.
        timeOffsetUs += (durationUs - rangeStartUs);

        if (this.durationUs <= timeOffsetUs) {
            return 3;
        }

        return 1;
    }

    @Override
    public final int feedSample(long sampleTimeUs, int flags) {
        if (rangeEndUs <= sampleTimeUs) {
            // sample is past the range, advance the offset by one range
            timeOffsetUs += (rangeEndUs - rangeStartUs);
            return 1;
        }

        if (sampleTimeUs < rangeStartUs) {
            Log.fe(TAG, "BUG: sample time before selected range: %d < %d", sampleTimeUs, rangeStartUs);
            return 2;
        }

        // make sure we don't overshoot
        if (durationUs <= getCompositionTime(sampleTimeUs)) {
            return 3;
        }

        return 0;
    }

    @Override
    public final long getCompositionTime(long sampleTimeUs) {
        // avoid special scenario where we end up with negative time
        long relativeTimeUs = Math.max(0, sampleTimeUs - rangeStartUs);

        // With useSampleTimestamp the raw sample time is returned and the accumulated offset is
        // ignored.
        return !useSampleTimestamp ? (timeOffsetUs + relativeTimeUs) : sampleTimeUs;
    }

    @Override
    public final long getSampleTime(long compositionTimeUs) {
        // Wraps a composition time back into the range. For example, with a range of 1 s to 3 s, a
        // composition time of 5 s maps to 5 % 2 + 1 = 2 s.
        return compositionTimeUs % (rangeEndUs - rangeStartUs) + rangeStartUs;
    }

    @Override
    public final long getSeekTime() {
        return rangeStartUs;
    }

    public static final class Builder {
        private boolean looping;
        private long rangeStartUs;
        private long rangeEndUs = Long.MAX_VALUE;
        private long durationUs = 0;
        private boolean useSampleTimestamp;

        /** @return total output duration */
        final long getTotalDuration() {
            if (looping) {
                return Long.MAX_VALUE;
            }

            // A duration of 0 means none was set, so one pass of the range is used.
            if (0 != durationUs) {
                return durationUs;
            }

            return rangeEndUs - rangeStartUs;
        }

        public final Builder setRange(long rangeStartUs, long rangeEndUs) {
            this.rangeStartUs = rangeStartUs;
            this.rangeEndUs = rangeEndUs;
            return this;
        }

        public final AudioRangeRepeater get() {
            return new AudioRangeRepeater(this);
        }

        public final Builder setDuration(long d) {
            this.durationUs = d;
            return this;
        }

        public final Builder setLooping() {
            looping = true;
            return this;
        }

        public final Builder setUseSampleTimestamp(boolean b) {
            useSampleTimestamp = b;
            return this;
        }
    }

    private static final String TAG = "AudioRangeRepeater";
}
