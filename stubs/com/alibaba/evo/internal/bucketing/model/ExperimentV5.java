// Stand-in for the A/B test SDK's experiment: the span of time in which its groups apply.
package com.alibaba.evo.internal.bucketing.model;

public class ExperimentV5 {

    private long beginTime;
    private long endTime;

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
