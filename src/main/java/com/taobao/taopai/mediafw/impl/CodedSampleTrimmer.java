/*
 * Trims coded samples for a seeking reader: the seek time is the in point, and samples pass with
 * status 0 until the first key frame at or past the out point, after which every call returns 3.
 * Sample time is measured from the in point, while composition time keeps the source pts.
 */
package com.taobao.taopai.mediafw.impl;

public final
class CodedSampleTrimmer implements SeekingTimeEditor
{
    // Timeline
    // 0   InPoint -- Feed --> |(--> OutPoint)---->
    // <-- SeekTime -->        |
    // <-- skipped when trim --|
    //                         <-- SampleTime ---->
    // ---->>                  <--- CompositionTime --->

    private final
    long inPointUs;

    private final
    long outPointUs;

    private
    boolean endOfStream;

    public
    CodedSampleTrimmer(long inPointUs, long outPointUs)
    {
        this.inPointUs = inPointUs;
        this.outPointUs = outPointUs;
    }

    @Override
    public final
    int feedSample(long pts, int mediaCodecFlag)
    {
        if (endOfStream) {
            return 3;
        }

        // stop at the first key frame at or past the out point
        if (pts >= outPointUs && (mediaCodecFlag & 1) > 0) {
            endOfStream = true;

            return 3;
        }

        return 0;
    }

    @Override
    public final
    int feedEndOfStream(long pts)
    {
        return 3;
    }

    @Override
    public final
    long getCompositionTime(long pts)
    {
        return pts;
    }

    @Override
    public final
    long getSampleTime(long pts)
    {
        // For example, an in point of 2000000 and a pts of 2500000 give a sample time of 500000.
        return pts - inPointUs;
    }

    @Override
    public final
    long getSeekTime()
    {
        return inPointUs;
    }
}
