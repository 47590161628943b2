/*
 * Empty final class with no fields or methods.
 */
package com.taobao.taopai.business.bizrouter.interceptor;

public final class InterceptorResult {
}
