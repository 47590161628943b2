package com.taobao.weaver.prefetch;

import java.util.Map;

/**
 * Prefetches the data of the pages it supports.
 */
public interface PrefetchHandler {
    WMLPrefetchDecision isSupported(String url, Map<String, Object> params);

    void prefetchData(String url, Map<String, Object> params, PrefetchDataCallback callback);
}
