/*
 * Keeps a listener list that may change during dispatch, and runs a subclass's caller over every
 * listener for each event.
 */
package com.taobao.monitor.impl.trace;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds a dispatcher's listeners and hands each event to all of them.
 */
public abstract class AbsDispatcher<LISTENER> {
    /**
     * Copy-on-write, so foreach iterates a snapshot and a listener added or removed mid-dispatch
     * causes no ConcurrentModificationException.
     */
    private final List<LISTENER> listeners = new CopyOnWriteArrayList<>();

    public void addListener(LISTENER listener) {
        listeners.add(listener);
    }

    public void removeListener(LISTENER listener) {
        listeners.remove(listener);
    }

    public interface ListenerCaller<LISTENER> {
        void callListener(LISTENER listener);
    }

    protected final void foreach(ListenerCaller<LISTENER> caller) {
        for (LISTENER listener : listeners) {
            caller.callListener(listener);
        }
    }
}
