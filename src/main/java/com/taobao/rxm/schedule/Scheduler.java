package com.taobao.rxm.schedule;

/**
 * Runs the actions that it is given.
 */
public interface Scheduler {
    void schedule(ScheduledAction scheduledAction);

    int getQueueSize();

    boolean isScheduleMainThread();
}
