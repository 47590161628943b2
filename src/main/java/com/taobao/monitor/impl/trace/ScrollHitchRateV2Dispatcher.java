/*
 * Relays a scroll hitch-rate event to the listeners held by AbsDispatcher. onScrollHitchRateV2
 * wraps the listener call in a ListenerCaller and hands it to the inherited foreach, which decides
 * which listeners are invoked.
 */
package com.taobao.monitor.impl.trace;

public final class ScrollHitchRateV2Dispatcher extends AbsDispatcher<ScrollHitchRateV2Dispatcher.ScrollHitchRateV2Listener> {
    public interface ScrollHitchRateV2Listener {
        void onScrollHitchRateV2();
    }

    public final void onScrollHitchRateV2(final int i) {
        foreach(new AbsDispatcher.ListenerCaller<ScrollHitchRateV2Listener>() {

            @Override // com.taobao.monitor.impl.trace.AbsDispatcher.ListenerCaller
            public void callListener(ScrollHitchRateV2Listener scrollHitchRateV2Listener) {
                scrollHitchRateV2Listener.onScrollHitchRateV2();
            }
        });
    }
}
