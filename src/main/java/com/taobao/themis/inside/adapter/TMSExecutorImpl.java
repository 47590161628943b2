/*
 * Hands out an executor for each ExecutorType. Some types run work inline, some on the main
 * thread, some on dedicated single threads or an audio thread, and the rest go into one of two
 * shared pools. Pool tasks are wrapped in RunnablePriority so that each pool's
 * PriorityBlockingQueue can order waiting tasks by the type's ordinal. The two pools and the
 * scheduled pool are built on first use with double-checked locking on this instance over volatile
 * fields, so concurrent first callers share one instance. Every other executor is built eagerly in
 * the constructor.
 */
package com.taobao.themis.inside.adapter;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.taobao.android.virtual_thread.face.ThreadNameFactory;
import com.taobao.android.virtual_thread.face.VExecutors;
import com.taobao.themis.kernel.executor.ExecutorType;
import com.taobao.themis.kernel.executor.IExecutorService;
import com.taobao.themis.kernel.utils.TMSConfigUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池管理类，它通过预先分配一些不同功能的线程池来满足于不同类型线程策略
 */
public class TMSExecutorImpl implements IExecutorService {
    /**
     * 主 Handler，通过其获取的也主线程
     */
    private Handler mMainHandler;
    /**
     * JSAPI 单线程池
     */
    private ExecutorService mJSAPIExecutorService;

    /**
     * 声音队列
     */
    private final Executor mAudioExecutor;
    /**
     * Stays null until the first audio task when the merge flag is off; it is then created and
     * started once, and serves every later audio task.
     */
    HandlerThread mAudioThread;
    /**
     * Bound to mAudioThread's looper inside the same synchronized block, so it is non-null
     * whenever mAudioThread is.
     */
    Handler mAudioHandler;

    /**
     * 独立的manifest线程池（支持延迟操作）
     */
    private ScheduledExecutorService mManifestExecutorService;

    /**
     * 主线程池
     */
    private volatile ExecutorService mMajorExecutor;

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Core size of the major pool, never below 4: 8 CPUs give max(4, 12) = 12, and 1 CPU gives
     * max(4, 5) = 5.
     */
    private static int MAJOR_CORE_POOL_SIZE = Math.max(4, CPU_COUNT + 4);
    private static final int CORE_POOL_SIZE = 2;
    /**
     * Shared upper bound for both pools: 8 CPUs give 17, and 1 CPU gives 3.
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE = 30;
    /**
     * Passed to PriorityBlockingQueue as its initial capacity; that queue grows as needed, so this
     * does not cap waiting tasks.
     */
    private static final int MAX_SIZE = 256;
    private static final int MINOR_SIZE = 128;
    /**
     * Each factory keeps its own counter starting at 1, so major-pool threads are named "Themis
     * #1", "Themis #2" and so on, while secondary-pool names use "##".
     */
    private static final ThreadNameFactory sMajorThreadFactory = new ThreadNameFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @NonNull
        @Override
        public String newThreadName() {
            return "Themis #" + mCount.getAndIncrement();
        }
    };
    private static final ThreadNameFactory sSlaveThreadFactory = new ThreadNameFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @NonNull
        @Override
        public String newThreadName() {
            return "Themis ##" + mCount.getAndIncrement();
        }
    };

    /**
     * 主池子使用的队列
     */
    private final PriorityBlockingQueue sMajorPoolWorkQueue = new PriorityBlockingQueue(MAX_SIZE);

    /**
     * 次级池子使用的队列
     */
    private final PriorityBlockingQueue sSlavePoolWorkQueue = new PriorityBlockingQueue(MINOR_SIZE);
    /**
     * 次级线程
     */
    private volatile ExecutorService mSlaveExecutor;
    private Executor mSyncExecutor;
    private Executor mUiExecutor;

    /**
     * 延迟线程池
     */
    private volatile ScheduledExecutorService mScheduledThreadPool;

    public TMSExecutorImpl() {
        mMainHandler = new Handler(Looper.getMainLooper());
        // JSAPI 队列
        mJSAPIExecutorService = VExecutors.newSingleThreadExecutor(new ThreadNameFactory() {
            @NonNull
            @Override
            public String newThreadName() {
                return "Themis_JSAPI_Executor";
            }
        });
        mManifestExecutorService = VExecutors.newSingleThreadScheduledExecutor(new ThreadNameFactory() {
            @NonNull
            @Override
            public String newThreadName() {
                return "Themis_Manifest_Executor";
            }
        });

        // 同步
        mSyncExecutor = new Executor() {
            @Override
            public void execute(@NonNull Runnable command) {
                // Runs on the caller's thread before execute returns, so exceptions reach the
                // caller.
                command.run();
            }
        };
        // ui线程池
        mUiExecutor = new Executor() {
            @Override
            public void execute(@NonNull Runnable command) {
                // Always posts, even when already on the main thread, so the task runs on a later
                // loop turn and not immediately.
                mMainHandler.post(command);
            }
        };

        // 音频线程池
        mAudioExecutor = TMSConfigUtils.enableMergeHandlerThread()? VExecutors.newSingleThreadExecutor(new ThreadNameFactory() {
            @NonNull
            @Override
            public String newThreadName() {
                return "Themis_Audio_Executor";
            }
        }) : new Executor() {
            // Synchronized on this executor so that two concurrent first calls cannot start two
            // audio threads.
            @Override
            public synchronized void execute(@NonNull Runnable command) {
                if(mAudioThread == null) {
                    mAudioThread = new HandlerThread("Themis_Audio_Executor");
                    mAudioThread.start();
                    mAudioHandler = new Handler(mAudioThread.getLooper());
                }
                mAudioHandler.post(command);
            }
        };
    }

    @Override
    public Executor getExecutor(final ExecutorType type) {
        if (type == ExecutorType.UI) {
            return mUiExecutor;
        } else if (type == ExecutorType.SYNC) {
            return mSyncExecutor;
        } else if (type == ExecutorType.JSAPI) {
            return mJSAPIExecutorService;
        } else if (type == ExecutorType.AUDIO) {
            return mAudioExecutor;
        } else if (type == ExecutorType.MANIFEST) {
            return mManifestExecutorService;
        } else if (type == ExecutorType.SERIAL) {
            // The process-wide AsyncTask serial queue runs one task at a time and is shared with
            // every other user of it.
            return AsyncTask.SERIAL_EXECUTOR;
        } else {
            ExecutorService executorService;
            // These four types share the secondary pool; any type not matched above or here goes
            // to the major pool.
            if (type == ExecutorType.NORMAL || type == ExecutorType.IDLE || type == ExecutorType.IO || type == ExecutorType.NETWORK) {
                if (mSlaveExecutor == null) {
                    synchronized (this) {
                        if (mSlaveExecutor == null) {
                            // Half the shared maximum, raised to CORE_POOL_SIZE: 8 CPUs give 17 /
                            // 2 = 8, and 1 CPU gives 3 / 2 = 1, which is raised to 2.
                            int max_pool_count = MAXIMUM_POOL_SIZE / 2;
                            if (max_pool_count < CORE_POOL_SIZE) {
                                max_pool_count = CORE_POOL_SIZE;
                            }
                            mSlaveExecutor = VExecutors.getThreadPoolFactory().createExecutorService(CORE_POOL_SIZE,
                                    max_pool_count, KEEP_ALIVE, TimeUnit.SECONDS,
                                    sSlavePoolWorkQueue, sSlaveThreadFactory, new ThreadPoolExecutor.AbortPolicy());
                        }
                    }
                }
                executorService = mSlaveExecutor;
            } else {
                if (this.mMajorExecutor == null) {
                    synchronized (TMSExecutorImpl.this) {
                        if (this.mMajorExecutor == null) {
                            int coreSize = MAJOR_CORE_POOL_SIZE;
                            // Keeps the maximum at or above the core size: 8 CPUs give core 12 and
                            // max 17, while 1 CPU gives core 5 and max 3, so max becomes 5.
                            int maxSize = MAXIMUM_POOL_SIZE < coreSize ? coreSize : MAXIMUM_POOL_SIZE;
                            this.mMajorExecutor = VExecutors.getThreadPoolFactory().createExecutorService(coreSize,
                                    maxSize, KEEP_ALIVE, TimeUnit.SECONDS,
                                    sMajorPoolWorkQueue, sMajorThreadFactory, new ThreadPoolExecutor.AbortPolicy());
                        }
                    }
                }
                executorService = mMajorExecutor;
            }

            final ExecutorService finalExecutorService = executorService;
            // Each call returns a new wrapper, but all wrappers for pool types feed the same two
            // pools.
            return new Executor() {
                @Override
                public void execute(@NonNull Runnable command) {
                    // Wrapping makes each queued task Comparable, which PriorityBlockingQueue
                    // needs in order to sort it, and carries the type along with the task.
                    RunnablePriority runnable = new RunnablePriority(command, type);
                    finalExecutorService.execute(runnable);
                }
            };
        }
    }

    static final class RunnablePriority implements Runnable, Comparable {
        private Runnable runnable;
        private ExecutorType type;

        RunnablePriority(Runnable runnable, ExecutorType type) {
            this.type = type;
            this.runnable = runnable;
        }

        @Override
        public final int compareTo(Object other) {
            RunnablePriority r = (RunnablePriority) other;
            ExecutorType left = this.type;
            ExecutorType right;
            // A null type here sorts first, and a null on the other side sorts this task after it.
            // Otherwise equal types tie at 0 and different types compare by ordinal difference, so
            // ordinals 1 and 3 give -2 and the first runs earlier. Tasks of the same type have no
            // fixed order among themselves.
            return left == null ? -1 : ((right = r.type) == null ? 1 : (left.equals(right) ? 0 : this.type.ordinal() - r.type.ordinal()));
        }

        @Override
        public final void run() {
            runnable.run();
        }
    }

    @Override
    public ScheduledExecutorService getScheduledExecutor() {
        // Only the first caller builds the pool; later calls see the volatile field set and skip
        // the lock.
        if (mScheduledThreadPool == null) {
            synchronized (TMSExecutorImpl.this) {
                if (mScheduledThreadPool == null) {
                    // Four threads, all with the same name, since this factory returns a fixed
                    // string.
                    mScheduledThreadPool = VExecutors.newScheduledThreadPool(4, new ThreadNameFactory() {
                        @NonNull
                        @Override
                        public String newThreadName() {
                            return "Themis-Scheduled-Executor";
                        }
                    });
                }
            }
        }
        return mScheduledThreadPool;
    }
}
