package com.taobao.rxm.schedule;

import java.util.concurrent.atomic.AtomicLong;

/**
 * An action for a {@link Scheduler}: a higher priority runs first, equal priorities in the order made.
 */
public abstract class ScheduledAction implements Runnable, Comparable<ScheduledAction> {
    private static final AtomicLong sSequence = new AtomicLong();
    private final int mPriority;
    private final long mSequence = sSequence.getAndIncrement();

    protected ScheduledAction(int priority) {
        mPriority = priority;
    }

    @Override
    public int compareTo(ScheduledAction other) {
        if (mPriority != other.mPriority) {
            return mPriority > other.mPriority ? -1 : 1;
        }
        return Long.compare(mSequence, other.mSequence);
    }
}
