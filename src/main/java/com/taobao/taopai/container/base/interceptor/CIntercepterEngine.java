/*
 * Holds one process-wide instance, created through a holder class on the first call to instance(),
 * and exposes two public raw lists that callers fill and read directly.
 */
package com.taobao.taopai.container.base.interceptor;

import java.util.ArrayList;

/**
 * 框架执行器
 */
public final class CIntercepterEngine {

    // 全局单例
    private static final class SingletonHolder {
        private static CIntercepterEngine sInstance = new CIntercepterEngine();
    }

    public ArrayList interceptorVideoList = new ArrayList<>();

    public ArrayList interceptorCloseList = new ArrayList<>();

    public static CIntercepterEngine instance() {
        return SingletonHolder.sInstance;
    }

}
