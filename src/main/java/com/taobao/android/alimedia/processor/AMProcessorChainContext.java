/*
 * Carries settings shared by one chain run: a debug flag that makes each processor log how long it
 * took.
 */
package com.taobao.android.alimedia.processor;

/**
 * 处理数据链
 */

public final class AMProcessorChainContext {

    private final boolean mIsDebugging;

    public AMProcessorChainContext(boolean debugging) {
        this.mIsDebugging = debugging;
    }

    public final boolean isDebugging() {
        return this.mIsDebugging;
    }
}
