/*
 * Picks at most one router interceptor for a page transition and runs it. Interceptors sit in the
 * public map under keys built by getInterceptorKey, with "?" standing for any source or any
 * target. check tries the exact pair, then any source to the target, then the source to any
 * target, and runs only the first match.
 */
package com.taobao.taopai.business.bizrouter.interceptor;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 此处 "?" 为通配标记，代表任意匹配成功即可
 */
public final class InterceptorEngine {

    public static final String UNKNOWN_TARGET = "?";

    public HashMap<String,IRouterInterceptor> interceptorHashMap = new HashMap<>(8);

    /**
     * Keys are plain concatenation with no separator, e.g. from "A" to "?" gives "A?";
     * registration must build keys with this same method so lookups match.
     */
    public static String getInterceptorKey(String from, String toTarget) {
        return from + toTarget;
    }

    /**
     * 执行拦截器
     */
    public final void check(Activity fromActivity, Bundle input,String fromActivityName,String toTarget) {

        // from A to B -> from [any] to B -> from A to [any]
        ArrayList<String> checkKeys = new ArrayList<>();
        checkKeys.add(getInterceptorKey(fromActivityName, toTarget));
        checkKeys.add(getInterceptorKey(UNKNOWN_TARGET, toTarget));
        checkKeys.add(getInterceptorKey(fromActivityName, UNKNOWN_TARGET));

        // Order matters: an exact-pair interceptor shadows both wildcard ones, and with no match
        // check returns having run nothing.
        for (String key : checkKeys) {
            if (interceptorHashMap.containsKey(key)) {
                interceptorHashMap.get(key).execute();
                // 命中拦截器后直接返回
                return;
            }
        }
    }
}
