package com.taobao.weaver.prefetch;

/**
 * A handler's decision on a URL; externalKey, when set, tells apart prefetches of one page.
 */
public class WMLPrefetchDecision {
    public PrefetchType status = PrefetchType.NOT_SUPPORTED;
    public String externalKey;
}
