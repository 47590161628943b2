package com.taobao.monitor.impl.trace;

import android.app.Activity;
import android.view.KeyEvent;

/**
 * Relays key and touch events to every registered listener via foreach.
 */
public final class WindowEventDispatcher extends AbsDispatcher<WindowEventDispatcher.OnEventListener> {

    public interface OnEventListener {
        void onKey(Activity activity, KeyEvent keyEvent, long j);

        void onTouch(Activity activity, int i, float f, float f2, long j);
    }

    /**
     * Arguments are captured as finals and passed to each listener unchanged and in the same
     * order.
     */
    public final void onTouch(final Activity activity, final int i, final float f, final float f2, final long j) {
        foreach(new AbsDispatcher.ListenerCaller<OnEventListener>() {

            @Override // com.taobao.monitor.impl.trace.AbsDispatcher.ListenerCaller
            public void callListener(OnEventListener onEventListener) {
                onEventListener.onTouch(activity, i, f, f2, j);
            }
        });
    }

    public final void onKey(final Activity activity, final KeyEvent keyEvent, final long j) {
        foreach(new AbsDispatcher.ListenerCaller<OnEventListener>() {

            @Override // com.taobao.monitor.impl.trace.AbsDispatcher.ListenerCaller
            public void callListener(OnEventListener onEventListener) {
                onEventListener.onKey(activity, keyEvent, j);
            }
        });
    }
}
