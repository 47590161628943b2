/*
 * Runs posted Runnables one at a time, in queue order, on a single background worker. init must
 * run first: until it sets isRunning, postWaitingTask drops every task, and afterwards the worker
 * blocks on the shared queue and runs each task as it arrives.
 */
package com.alibaba.analytics.core.handler;

import com.alibaba.analytics.utils.TaskExecutor;

import java.util.concurrent.LinkedBlockingQueue;

public final class UTQueueHandler {
    static LinkedBlockingQueue queueCache;
    private static UTQueueHandler mUTQueueHandler;
    static boolean isRunning;

    static {
        UTQueueHandler.queueCache = new LinkedBlockingQueue();
        UTQueueHandler.mUTQueueHandler = new UTQueueHandler();
    }

    public final void init() {
        // Repeated init calls do not start a second worker.
        if (!UTQueueHandler.isRunning) {
            UTQueueHandler.isRunning = true;
            // Worker loop: runs queued tasks one after another while the handler is running
            TaskExecutor.getInstance().submit(new Runnable() {
                @Override
                public final void run() {
                    while (true) {
                        if (!UTQueueHandler.isRunning) {
                            return;
                        }

                        try {
                            ((Runnable) UTQueueHandler.queueCache.take())
                                .run();
                        } catch (Throwable e) {
                        }
                    }
                }
            });
        }
    }

    public final void postWaitingTask(Runnable task) {
        if (UTQueueHandler.isRunning && task != null) {
            try {
                // A task is silently lost if put is interrupted.
                UTQueueHandler.queueCache.put(task);

            } catch (Exception e) {
            }
        }
    }

    public static UTQueueHandler getInstance() {
        return UTQueueHandler.mUTQueueHandler;
    }
}
