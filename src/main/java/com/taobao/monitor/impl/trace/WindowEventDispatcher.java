/*
 * Forwards window input events to OnEventListener instances. Each public method captures its
 * arguments in an anonymous ListenerCaller and passes it to the inherited foreach, so listeners
 * receive exactly the activity, event data and currentApm value that the caller supplied.
 */
package com.taobao.monitor.impl.trace;

import android.app.Activity;
import android.view.KeyEvent;

public final class WindowEventDispatcher extends AbsDispatcher<WindowEventDispatcher.OnEventListener> {

    public interface OnEventListener {
        void onKey(Activity activity, KeyEvent keyEvent, long currentApm);

        void onTouch(Activity activity, int type, float x, float y, long currentApm);
    }

    /**
     * Touch type and coordinates pass through as given; nothing is filtered or converted here.
     */
    public final void onTouch(final Activity activity, final int type, final float x, final float y, final long currentApm) {
        foreach(new AbsDispatcher.ListenerCaller<OnEventListener>() {

            @Override // com.taobao.monitor.impl.trace.AbsDispatcher.ListenerCaller
            public void callListener(OnEventListener onEventListener) {
                onEventListener.onTouch(activity, type, x, y, currentApm);
            }
        });
    }

    /**
     * Key events reach only onKey, never onTouch.
     */
    public final void onKey(final Activity activity, final KeyEvent keyEvent, final long currentApm) {
        foreach(new AbsDispatcher.ListenerCaller<OnEventListener>() {

            @Override // com.taobao.monitor.impl.trace.AbsDispatcher.ListenerCaller
            public void callListener(OnEventListener onEventListener) {
                onEventListener.onKey(activity, keyEvent, currentApm);
            }
        });
    }
}
