package com.taobao.weaver.prefetch;

/**
 * A handler's answer to whether it prefetches a URL: it does, it doesn't, or the page makes its own request.
 */
public enum PrefetchType {
    SUPPORTED, NOT_SUPPORTED, CUSTOMIZED
}
