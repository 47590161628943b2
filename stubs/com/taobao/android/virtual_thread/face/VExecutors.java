// Stand-in for the virtual-thread library's executors (com.taobao.android.virtual_thread.face.VExecutors): plain
// java.util.concurrent pools whose threads take their names from a ThreadNameFactory.
package com.taobao.android.virtual_thread.face;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class VExecutors {
    private VExecutors() {
    }

    public interface ThreadPoolFactory {
        ExecutorService createExecutorService(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                BlockingQueue<Runnable> workQueue, ThreadNameFactory nameFactory, RejectedExecutionHandler handler);
    }

    private static ThreadFactory threads(ThreadNameFactory nameFactory) {
        return runnable -> {
            Thread thread = new Thread(runnable, nameFactory.newThreadName());
            thread.setDaemon(true);
            return thread;
        };
    }

    public static ExecutorService newSingleThreadExecutor(ThreadNameFactory nameFactory) {
        return Executors.newSingleThreadExecutor(threads(nameFactory));
    }

    public static ScheduledExecutorService newSingleThreadScheduledExecutor(ThreadNameFactory nameFactory) {
        return Executors.newSingleThreadScheduledExecutor(threads(nameFactory));
    }

    public static ScheduledExecutorService newScheduledThreadPool(int corePoolSize, ThreadNameFactory nameFactory) {
        return Executors.newScheduledThreadPool(corePoolSize, threads(nameFactory));
    }

    public static ThreadPoolFactory getThreadPoolFactory() {
        return (core, max, keepAlive, unit, queue, nameFactory, handler) ->
                new ThreadPoolExecutor(core, max, keepAlive, unit, queue, threads(nameFactory), handler);
    }
}
