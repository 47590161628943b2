// Stand-in for the crash/REST reporting SDK's send thread pool (com.alibaba.motu.tbrest.SendAsyncExecutor).
package com.alibaba.motu.tbrest;

public final class SendAsyncExecutor {
    private static volatile boolean allowThreadTimeout;

    private SendAsyncExecutor() {
    }

    /** Lets the idle send threads time out. */
    public static void setAllowThreadTimeout() {
        allowThreadTimeout = true;
    }

    public static boolean isAllowThreadTimeout() {
        return allowThreadTimeout;
    }
}
