// Stand-in for the ability engine's setup (com.alibaba.ability.InitMgr): the executor that runs calls off the main thread.
package com.alibaba.ability;

import java.util.concurrent.Executor;

public final class InitMgr {
    private static volatile Executor executor;

    private InitMgr() {
    }

    public static void setupExecutor(Executor executor) {
        InitMgr.executor = executor;
    }

    public static Executor getExecutor() {
        return executor;
    }
}
