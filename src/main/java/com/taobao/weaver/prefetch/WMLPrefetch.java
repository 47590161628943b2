/*
 * Keeps one shared prefetch coordinator that asks registered handlers in order to fetch data for a
 * URL and caches the result under a key built from the URL's host and path. getData serves cached
 * responses while they are unexpired and still have uses left. Callers that arrive while a fetch
 * is still running are queued per key. When the handler completes, the response is cached first
 * and then each queued caller is replayed through getData. On failure each queued caller gets its
 * own EXCEPT response.
 */
package com.taobao.weaver.prefetch;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WMLPrefetch {
    /**
     * Handlers are consulted in registration order; copy-on-write lets prefetchData iterate while
     * registerHandler adds entries concurrently.
     */
    private final CopyOnWriteArrayList mPrefetchHandlerRegistry;
    private static volatile WMLPrefetch sInstance;
    /**
     * LruCache without a sizeOf override counts entries, so at most 20 responses are kept and the
     * least recently used is evicted.
     */
    private LruCache<String, PrefetchDataResponse> mPrefetchDataCache;
    /**
     * Storage key to callbacks waiting for an in-flight prefetch; an entry exists from
     * prefetchData until the handler's onComplete or onError removes it.
     */
    private ConcurrentHashMap mPaddingRequestCallbacks;

    private WMLPrefetch() {
        this.mPrefetchHandlerRegistry = new CopyOnWriteArrayList();
        this.mPrefetchDataCache = new LruCache<String, PrefetchDataResponse>(20);
        this.mPaddingRequestCallbacks = new ConcurrentHashMap();
    }

    /**
     * Double-checked locking on a volatile field so concurrent first calls create a single
     * instance.
     */
    public static WMLPrefetch getInstance() {
        WMLPrefetch wMLPrefetch;
        block3: {
            if (sInstance == null) {
                synchronized (WMLPrefetch.class) {
                    if (sInstance == null) {
                        sInstance = new WMLPrefetch();
                        break block3;
                    }
                }
            }
        }
        wMLPrefetch = sInstance;
        return wMLPrefetch;
    }

    private final String getMatchingUrl(String string) {
        Uri uri = Uri.parse((String)string);
        return uri.getHost() + uri.getPath();
    }

    public final void getData(final String key, final GetPrefetchCallback getPrefetchCallback) {
        PrefetchDataResponse prefetchDataResponse = this.mPrefetchDataCache.get(key);
        if (prefetchDataResponse != null) {
            boolean bl = false;
            if (prefetchDataResponse.performanceData == null) {
                prefetchDataResponse.performanceData = new PerformanceData();
            }
            // A usageLimit of -1 is never decremented below, so it means unlimited reuse until
            // expiry.
            if (!prefetchDataResponse.hasExpired() && prefetchDataResponse.usageLimit != 0) {
                bl = true;
            }
            if (bl) {
                Log.i((String)"Prefetch", (String)("prefetch success, key=[" + key + "]"));
                prefetchDataResponse.performanceData.status = PerformanceData.PFResult.SUCCESS;
                getPrefetchCallback.onComplete(prefetchDataResponse);
                // Positive limits count down after delivery: with limit 2 the first call leaves 1,
                // and the second leaves 0 and evicts the entry.
                if (!(prefetchDataResponse.usageLimit == -1 || prefetchDataResponse.usageLimit <= 0)) {
                    PrefetchDataResponse prefetchDataResponse2 = prefetchDataResponse;
                    prefetchDataResponse2.usageLimit = prefetchDataResponse2.usageLimit - 1;
                }
                if (prefetchDataResponse.usageLimit == 0) {
                    this.mPrefetchDataCache.remove(key);
                }
            } else {
                // Reached when the entry is expired or its limit is 0; the entry is evicted so the
                // next call falls through to the pending or no-data path.
                prefetchDataResponse.performanceData.status = PerformanceData.PFResult.DATA_EXPIRED;
                getPrefetchCallback.onError(prefetchDataResponse);
                this.mPrefetchDataCache.remove(key);
                Log.w((String)"Prefetch", (String)("prefetch failed : data expired, key=[" + key + "]"));
            }
        } else {
            List list;
            if (this.mPaddingRequestCallbacks.containsKey(key) && (list = (List)this.mPaddingRequestCallbacks.get(key)) != null) {
                synchronized (list) {
                    // onComplete and onError remove the list before locking it, so a mismatch here
                    // means the fetch just finished and the lookup is retried against the cache.
                    if (this.mPaddingRequestCallbacks.get(key) == list) {
                        list.add(getPrefetchCallback);
                        return;
                    }
                }
                this.getData(key, getPrefetchCallback);
                return;
            }
            // Neither a cached response nor an in-flight prefetch exists for this key.
            PrefetchDataResponse prefetchDataResponse3 = new PrefetchDataResponse();
            prefetchDataResponse3.performanceData = new PerformanceData();
            prefetchDataResponse3.performanceData.status = PerformanceData.PFResult.NO_PREFETCH_DATA;
            getPrefetchCallback.onError(prefetchDataResponse3);
            Log.w((String)"Prefetch", (String)"prefetch failed : no prefetch data");
        }
    }

    public final String prefetchData(String url, Map<String, Object> params) {
        Iterator iterator = this.mPrefetchHandlerRegistry.iterator();
        WMLPrefetchDecision decision = null;
        PrefetchHandler handler = null;
        // The first SUPPORTED handler wins, and a CUSTOMIZED answer stops the search, so later
        // handlers are not asked.
        while (iterator.hasNext()) {
            PrefetchHandler candidate = (PrefetchHandler) iterator.next();
            decision = candidate.isSupported(url, params);
            if (decision.status == PrefetchType.SUPPORTED) {
                handler = candidate;
                break;
            }
            // a handler that customizes the request ends the search without a prefetch
            if (decision.status == PrefetchType.CUSTOMIZED) {
                break;
            }
        }
        // Nothing is fetched when the registry is empty, no handler supports the URL, or the
        // search stopped on CUSTOMIZED.
        if (handler == null || decision == null) return null;
        String storageKey = this.getMatchingUrl(url);
        // An external key gives one URL several entries, e.g. "a.com/p#k".
        if (!TextUtils.isEmpty((CharSequence)decision.externalKey)) {
            storageKey = storageKey + '#' + decision.externalKey;
        }
        // putIfAbsent keeps an existing waiting list, so callers already queued for this key are
        // not dropped by a repeated prefetch.
        this.mPaddingRequestCallbacks.putIfAbsent(storageKey, new CopyOnWriteArrayList());
        handler.prefetchData(url, params, new BasePrefetchDataCallback(storageKey){

            @Override
            public final void onComplete(PrefetchDataResponse prefetchDataResponse) {
                // Caching happens before the waiters are drained so their replayed getData calls
                // find the entry.
                prefetchDataResponse.updateExpiredTime();
                String string = this.getStorageKey();
                WMLPrefetch.this.mPrefetchDataCache.put(string, prefetchDataResponse);
                // The cached object itself gets fresh performance data, resetting any status left
                // from the handler.
                prefetchDataResponse.performanceData = new PerformanceData();
                String string2 = this.getStorageKey();
                List list = (List)WMLPrefetch.this.mPaddingRequestCallbacks.remove(string2);
                if (list != null) {
                    synchronized (list) {
                        // Waiters consume usageLimit like normal callers: with limit 1 the first
                        // waiter gets the data, the entry is evicted, and the rest get
                        // NO_PREFETCH_DATA.
                        for (GetPrefetchCallback getPrefetchCallback : (List<GetPrefetchCallback>)list) {
                            WMLPrefetch.this.getData(this.getStorageKey(), getPrefetchCallback);
                        }
                    }
                }
            }

            @Override
            public final void onError() {
                String string = this.getStorageKey();
                List list = (List)WMLPrefetch.this.mPaddingRequestCallbacks.remove(string);
                if (list != null) {
                    synchronized (list) {
                    for (GetPrefetchCallback getPrefetchCallback : (List<GetPrefetchCallback>)list) {
                        PrefetchDataResponse prefetchDataResponse2 = new PrefetchDataResponse();
                        PerformanceData performanceData = new PerformanceData();
                        prefetchDataResponse2.performanceData = performanceData;
                        performanceData.status = PerformanceData.PFResult.EXCEPT;
                        performanceData.status.setCode("-4");
                        performanceData.status.setMsg("getData Error");
                        getPrefetchCallback.onError(prefetchDataResponse2);
                    }
                    }
                }
            }
        });
        return null;
    }

    public final void registerHandler(PrefetchHandler prefetchHandler) {
        this.mPrefetchHandlerRegistry.add(prefetchHandler);
    }

    /**
     * Carries the storage key into the handler callback so both outcomes address the same cache
     * entry and waiting list.
     */
    private abstract class BasePrefetchDataCallback
    implements PrefetchDataCallback {
        private String storageKey;

        public BasePrefetchDataCallback(String string) {
            this.storageKey = string;
        }

        final String getStorageKey() {
            return this.storageKey;
        }
    }

}
