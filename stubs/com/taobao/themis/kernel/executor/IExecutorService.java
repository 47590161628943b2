// Stand-in for the themis container's executor adapter type (com.taobao.themis.kernel.executor.IExecutorService).
package com.taobao.themis.kernel.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

public interface IExecutorService {
    Executor getExecutor(ExecutorType type);

    ScheduledExecutorService getScheduledExecutor();
}
