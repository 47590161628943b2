package com.taobao.weaver.prefetch;

/**
 * How a handler reports its prefetch.
 */
public interface PrefetchDataCallback {
    void onComplete(PrefetchDataResponse response);

    void onError();
}
