package com.taobao.weaver.prefetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WMLPrefetchTest {

    /** Supports the URLs of one host with the given answer, and keeps the callbacks it is handed. */
    private static final class HostHandler implements PrefetchHandler {
        final String host;
        final PrefetchType answer;
        final List<PrefetchDataCallback> callbacks = new ArrayList<>();

        HostHandler(String host, PrefetchType answer) {
            this.host = host;
            this.answer = answer;
        }

        @Override
        public WMLPrefetchDecision isSupported(String url, Map<String, Object> params) {
            WMLPrefetchDecision decision = new WMLPrefetchDecision();
            if (url.contains("://" + host + "/")) {
                decision.status = answer;
                decision.externalKey = "k";
            }
            return decision;
        }

        @Override
        public void prefetchData(String url, Map<String, Object> params, PrefetchDataCallback callback) {
            // Never answers by itself. The test completes each request later through these
            // callbacks, indexed in the order prefetches were started on this handler.
            callbacks.add(callback);
        }
    }

    /** Keeps what getData answers. */
    private static final class Answers implements GetPrefetchCallback {
        final List<PrefetchDataResponse> completed = new ArrayList<>();
        final List<PrefetchDataResponse> failed = new ArrayList<>();

        @Override
        public void onComplete(PrefetchDataResponse response) {
            completed.add(response);
        }

        @Override
        public void onError(PrefetchDataResponse response) {
            failed.add(response);
        }
    }

    @Test
    public void waitersGetTheDataUntilItsUsageLimitIsSpent() {
        WMLPrefetch prefetch = WMLPrefetch.getInstance();
        HostHandler other = new HostHandler("other.example", PrefetchType.SUPPORTED);
        HostHandler handler = new HostHandler("shop.example", PrefetchType.SUPPORTED);
        // other is registered first and declines the shop URL. Its empty callback list later shows
        // that no prefetch was started on it.
        prefetch.registerHandler(other);
        prefetch.registerHandler(handler);

        // The start returns null; the data arrives only through the handler's stored callback
        // below.
        assertNull(prefetch.prefetchData("https://shop.example/item?id=1", Collections.emptyMap()));
        Answers waiting = new Answers();
        // Asked before any data exists, so this reader waits and is answered when the callback
        // completes.
        prefetch.getData("shop.example/item#k", waiting);
        PrefetchDataResponse response = new PrefetchDataResponse();
        // A limit of 2 is spent by the waiting reader and the second getData, which leaves nothing
        // for the third.
        response.usageLimit = 2;
        handler.callbacks.get(0).onComplete(response);

        assertEquals(0, other.callbacks.size());
        assertEquals(List.of(response), waiting.completed);
        Answers second = new Answers();
        prefetch.getData("shop.example/item#k", second);
        assertEquals(List.of(response), second.completed);
        Answers third = new Answers();
        prefetch.getData("shop.example/item#k", third);
        assertSame(PerformanceData.PFResult.NO_PREFETCH_DATA, third.failed.get(0).performanceData.status);
    }

    @Test
    public void failedExpiredAndCustomizedPrefetchesServeNothing() {
        WMLPrefetch prefetch = WMLPrefetch.getInstance();
        HostHandler custom = new HostHandler("custom.example", PrefetchType.CUSTOMIZED);
        // behind would support the same host, so its empty callback list shows that its
        // prefetchData is never reached.
        HostHandler behind = new HostHandler("custom.example", PrefetchType.SUPPORTED);
        HostHandler handler = new HostHandler("fail.example", PrefetchType.SUPPORTED);
        prefetch.registerHandler(custom);
        prefetch.registerHandler(behind);
        prefetch.registerHandler(handler);

        // a handler that customizes the request ends the search
        prefetch.prefetchData("https://custom.example/page", Collections.emptyMap());
        assertEquals(0, behind.callbacks.size());

        // a failed prefetch answers each waiter with EXCEPT "-4"
        prefetch.prefetchData("https://fail.example/a", Collections.emptyMap());
        Answers waiting = new Answers();
        prefetch.getData("fail.example/a#k", waiting);
        // onError takes no response, yet the waiter still receives one whose status carries the
        // failure.
        handler.callbacks.get(0).onError();
        assertSame(PerformanceData.PFResult.EXCEPT, waiting.failed.get(0).performanceData.status);
        assertEquals("-4", waiting.failed.get(0).performanceData.status.getCode());

        // expired data is reported once and dropped
        prefetch.prefetchData("https://fail.example/b", Collections.emptyMap());
        PrefetchDataResponse stale = new PrefetchDataResponse();
        // A negative maximum age makes the data stale by the time a reader asks for it.
        stale.maxAge = -1;
        // Index 1, because this is the second prefetch started on this handler, after
        // fail.example/a.
        handler.callbacks.get(1).onComplete(stale);
        Answers expired = new Answers();
        prefetch.getData("fail.example/b#k", expired);
        assertSame(PerformanceData.PFResult.DATA_EXPIRED, expired.failed.get(0).performanceData.status);
        Answers after = new Answers();
        // After the one expiry report the entry is gone, so this read finds no data at all.
        prefetch.getData("fail.example/b#k", after);
        assertSame(PerformanceData.PFResult.NO_PREFETCH_DATA, after.failed.get(0).performanceData.status);
    }

    @Test
    public void aSecondPrefetchOfThePageKeepsTheWaitersOfTheFirst() {
        WMLPrefetch prefetch = WMLPrefetch.getInstance();
        HostHandler handler = new HostHandler("twice.example", PrefetchType.SUPPORTED);
        prefetch.registerHandler(handler);

        prefetch.prefetchData("https://twice.example/page", Collections.emptyMap());
        Answers waiting = new Answers();
        prefetch.getData("twice.example/page#k", waiting);
        // The page is prefetched again while the first request is still open, after a reader has
        // started waiting.
        prefetch.prefetchData("https://twice.example/page", Collections.emptyMap());
        PrefetchDataResponse response = new PrefetchDataResponse();
        // Only the first request's callback is completed, and the earlier waiter is still
        // answered, so the second start did not drop it.
        handler.callbacks.get(0).onComplete(response);

        assertEquals(List.of(response), waiting.completed);
    }
}
