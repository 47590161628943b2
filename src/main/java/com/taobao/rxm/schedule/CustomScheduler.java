/*
 * Collects prioritized actions in one shared queue and drains it on a Handler's thread or an
 * ExecutorService worker. Each schedule call enqueues one action and posts this object once, so
 * one drain may run several actions and later drains may find nothing left. Queue access happens
 * under the instance lock.
 */
package com.taobao.rxm.schedule;

import android.os.Handler;

import java.util.PriorityQueue;
import java.util.concurrent.ExecutorService;

public final class CustomScheduler implements Scheduler, Runnable {
    private ExecutorService mExecutorService;
    private Handler mHandler;
    /**
     * With no comparator given, actions are ordered by their natural ordering; 200 is only the
     * initial capacity.
     */
    private final PriorityQueue<ScheduledAction> mPriorityQueue = new PriorityQueue<>(200);

    public CustomScheduler(ExecutorService executorService) {
        this.mExecutorService = executorService;
    }

    public CustomScheduler(Handler handler) {
        this.mHandler = handler;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ScheduledAction poll;
        while (true) {
            // The lock covers only the poll, so schedule can add actions while one runs.
            synchronized (this) {
                poll = this.mPriorityQueue.poll();
            }
            // Runs queued actions in priority order until the queue is empty
            if (poll == null) {
                break;
            }
            poll.run();
        }
    }

    @Override // com.taobao.rxm.schedule.Scheduler
    public final synchronized void schedule(ScheduledAction scheduledAction) {
        this.mPriorityQueue.add(scheduledAction);
        if (this.mHandler != null) {
            this.mHandler.post(this);
        } else if (this.mExecutorService != null) {
            this.mExecutorService.submit(this);
        }
    }

    @Override // com.taobao.rxm.schedule.Scheduler
    public final int getQueueSize() {
        return this.mPriorityQueue.size();
    }

    @Override // com.taobao.rxm.schedule.Scheduler
    public final boolean isScheduleMainThread() {
        // Returns false even when the Handler targets the main looper.
        return false;
    }
}
