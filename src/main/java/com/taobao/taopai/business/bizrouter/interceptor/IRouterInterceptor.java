package com.taobao.taopai.business.bizrouter.interceptor;

import com.taobao.phenix.FullTraceHelper;

/**
 * Router interceptor with one step; execute returns the trace result.
 */
public interface IRouterInterceptor {
    FullTraceHelper execute();
}
