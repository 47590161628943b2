package com.taobao.weaver.prefetch;

/**
 * How WMLPrefetch.getData answers: the cached response, or one whose performance data says why there is none.
 */
public interface GetPrefetchCallback {
    void onComplete(PrefetchDataResponse response);

    void onError(PrefetchDataResponse response);
}
