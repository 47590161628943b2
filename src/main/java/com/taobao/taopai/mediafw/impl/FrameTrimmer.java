/*
 * Trims a stream to the window [inPointUs, outPointUs): earlier samples are skipped, the first
 * sample at or after the out point ends the stream, and kept times are shifted to start at zero.
 */
package com.taobao.taopai.mediafw.impl;

public final class FrameTrimmer implements TimeEditor {

    private final long inPointUs;
    private final long outPointUs;

    public FrameTrimmer(long inPointUs, long outPointUs) {
        this.inPointUs = inPointUs;
        this.outPointUs = outPointUs;
    }

    @Override
    public final int feedSample(final long presentationTimeUs, final int flags) {
        // 2: skip sample, 3: end of stream, 0: normal
        if (presentationTimeUs < this.inPointUs) {
            return 2;
        }
        if (presentationTimeUs >= this.outPointUs) {
            return 3;
        }
        return 0;
    }

    @Override
    public final long getCompositionTime(final long presentationTimeUs) {
        // Example: in point 2000000 and pts 2500000 give 500000.
        return presentationTimeUs - inPointUs;
    }

}
