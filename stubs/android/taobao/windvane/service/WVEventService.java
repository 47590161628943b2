// Stand-in for WindVane's page event bus (android.taobao.windvane.service.WVEventService): listeners kept by priority.
package android.taobao.windvane.service;

import java.util.ArrayList;
import java.util.List;

public final class WVEventService {
    private static final WVEventService INSTANCE = new WVEventService();
    private final List<WVEventListener>[] listeners = newLists();

    @SuppressWarnings("unchecked")
    private static List<WVEventListener>[] newLists() {
        return new List[]{new ArrayList<>(), new ArrayList<>(), new ArrayList<>()};
    }

    public static WVEventService getInstance() {
        return INSTANCE;
    }

    /** Priority 0, 1 or 2; a listener is added once per priority. */
    public synchronized void addEventListener(WVEventListener listener, int priority) {
        List<WVEventListener> list = listeners[priority];
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized List<WVEventListener> getListeners(int priority) {
        return new ArrayList<>(listeners[priority]);
    }
}
