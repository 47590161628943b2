// Stand-in for the handle table of the media engine's native library: maps the non-zero handles that the natives hand out to their Java state.
package nativestub;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class NativeHandles {
    private static final AtomicLong NEXT = new AtomicLong(0x1000);
    private static final ConcurrentHashMap<Long, Object> OBJECTS = new ConcurrentHashMap<>();

    private NativeHandles() {
    }

    static long put(Object object) {
        long handle = NEXT.incrementAndGet();
        OBJECTS.put(handle, object);
        return handle;
    }

    static void replace(long handle, Object object) {
        OBJECTS.put(handle, object);
    }

    @SuppressWarnings("unchecked")
    static <T> T get(long handle) {
        return (T) OBJECTS.get(handle);
    }

    static void remove(long handle) {
        OBJECTS.remove(handle);
    }
}
