package com.taobao.weaver.prefetch;

import java.util.Map;

/**
 * Prefetched data. It may be served usageLimit times (a negative limit serves without end) until maxAge
 * milliseconds after it arrived.
 */
public class PrefetchDataResponse {
    public Map<String, Object> data;
    public int usageLimit = 1;
    public long maxAge = 30000;
    public long expiredTime;
    public PerformanceData performanceData;

    public void updateExpiredTime() {
        expiredTime = System.currentTimeMillis() + maxAge;
    }

    public boolean hasExpired() {
        return System.currentTimeMillis() > expiredTime;
    }
}
