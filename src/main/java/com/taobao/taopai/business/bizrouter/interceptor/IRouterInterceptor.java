/*
 * Contract for a router step that runs and reports an InterceptorResult.
 */
package com.taobao.taopai.business.bizrouter.interceptor;


public interface IRouterInterceptor {
    InterceptorResult execute();
}
