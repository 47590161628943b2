/*
 * Creates one started HandlerThread and one DefaultCommandQueue for each graphics queue the
 * DriverEGL reports, then runs EGL setup through those queues. Queue 0 initializes the driver with
 * the config chooser, builds the GraphicsDeviceDescription, publishes it under the instance lock
 * for waiting readers, and runs the initialization callback once. Every other queue blocks its own
 * thread on that primary task before initializing its context with the task's result. Lifetime is
 * governed by a reference count that starts at 1; the release that brings it to 0 posts a driver
 * release to each queue and quits all threads.
 */
package com.taobao.taopai.opengl;

import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.retrovk.opengl.GraphicsDeviceDescription;
import com.taobao.tixel.api.function.Consumer;

import java.io.Closeable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

public final class GraphicsDevice implements Closeable
{
    private final DriverEGL driver;

    private final HandlerThread[] threads;
    private final DefaultCommandQueue[] commandQueues;
    /**
     * Starts at 1 for the creator, so the first release without any acquire tears the device down.
     */
    private final AtomicInteger refCount = new AtomicInteger(1);
    /**
     * Written and cleared on the primary queue thread once initialization has published the
     * description.
     */
    private Consumer<GraphicsDevice> initializedCallback;
    private GraphicsDeviceDescription description;

    GraphicsDevice(final DriverEGL driver, final Object configChooser, @Nullable Consumer<GraphicsDevice> initializedCallback)
    {
        this.driver = driver;
        this.initializedCallback = initializedCallback;

        // One thread and one queue per driver graphics queue, matched by index.
        threads = new HandlerThread[driver.getGraphicsQueueCount()];
        commandQueues = new DefaultCommandQueue[threads.length];

        {
            final String threadName = driver.getInstanceName();

            for (int queueIndex = 0; queueIndex < threads.length; ++queueIndex)
            {
                // Threads are named with the driver instance name plus the queue index, such as a
                // name ending in 0 for the primary queue.
                threads[queueIndex] = new HandlerThread(threadName + queueIndex);
                threads[queueIndex].start();
            }
        }

        for (int queueIndex = 0; queueIndex < commandQueues.length; ++queueIndex)
        {
            // getLooper waits until the thread's looper exists, so every thread must already be
            // started by the loop above.
            final Looper looper = threads[queueIndex].getLooper();
            commandQueues[queueIndex] = new DefaultCommandQueue(queueIndex, looper, driver, this);
        }

        final FutureTask<Object> initializationTask = new FutureTask<Object>(() -> {
            final int contextIndex = driver.initialize(0, configChooser);

            final GraphicsDeviceDescription description = new GraphicsDeviceDescription();
            description.initialize(contextIndex);
            // Publishing under the instance lock and calling notifyAll wakes any caller waiting in
            // getDescriptionWithTimeout.
            synchronized (GraphicsDevice.this) {
                GraphicsDevice.this.description = description;
                GraphicsDevice.this.notifyAll();
            }
            // The callback runs on the primary queue thread after the description is visible, and
            // is then cleared so it fires only once.
            final Consumer<GraphicsDevice> callback = GraphicsDevice.this.initializedCallback;
            if (null != callback) {
                callback.accept(GraphicsDevice.this);
                GraphicsDevice.this.initializedCallback = null;
            }

            return null;
        });

        // The primary task goes first, because every secondary queue waits on its result.
        commandQueues[0].enqueue(initializationTask);

        // secondary queues initialize with the result of the primary queue's initialization
        for (int queueIndex = 1; queueIndex < commandQueues.length; ++queueIndex)
        {
            final DefaultCommandQueue queue = commandQueues[queueIndex];

            queue.enqueue(new FutureTask<Object>(() -> {
                // get blocks this queue's thread until the primary task has finished, so secondary
                // contexts are never set up before the primary one.
                driver.initialize(queue.index, initializationTask.get());

                return null;
            }));
        }
    }

    public final void acquire() throws IllegalStateException
    {
        // Example: a live device at count 1 becomes 2 and passes. A dead device at 0 becomes 1,
        // which fails the check; the increment is undone and the call throws.
        final int refCountValue = refCount.incrementAndGet();

        if (refCountValue <= 1) {
            refCount.decrementAndGet();
            throw new IllegalStateException("attempting to acquire a dead instance");
        }
    }

    /**
     * Waits up to 100 ms for the primary queue to publish the description. Returns null if it is
     * not published by then, as when the primary initialization fails, or if interrupted.
     */
    public final synchronized GraphicsDeviceDescription getDescriptionWithTimeout()
    {
        if (null == description) {
            try {
                wait(100);
            }
            catch (InterruptedException e) {
                // returns whatever is set
            }
        }

        return description;
    }

    @Override
    public final void close()
    {
        release();
    }

    public final void release() throws IllegalStateException
    {
        // Example: with one acquire the count goes 2, then 1, then 0, and only that last call
        // tears down. A further release gives -1 and throws.
        final int refCountValue = refCount.decrementAndGet();

        if (0 == refCountValue) {
            for (int queueIndex = 0; queueIndex < commandQueues.length; ++queueIndex) {
                final DefaultCommandQueue queue = commandQueues[queueIndex];
                // Clearing the slot makes getCommandQueue return null after teardown.
                commandQueues[queueIndex] = null;
                queue.handler.post(() -> driver.release(queue.index));
            }

            for (final HandlerThread thread : threads) {
                // quitSafely lets messages that are already due, including the driver release just
                // posted, run before the looper stops.
                thread.quitSafely();
            }
        }
        else if (refCountValue < 0) {
            throw new IllegalStateException("unbalanced release: " + refCountValue);
        }
    }

    @NonNull
    public final RenderOutput createWindowSurfaceRenderOutput(Object surface)
    {
        return driver.createWindowRenderOutput(surface);
    }

    public final DefaultCommandQueue getCommandQueue(int index)
    {
        return commandQueues[index];
    }

    public final int getCommandQueueCount()
    {
        return commandQueues.length;
    }

    public final synchronized GraphicsDeviceDescription getDescription()
    {
        return description;
    }

    public final DriverEGL getDriver()
    {
        return driver;
    }
}
