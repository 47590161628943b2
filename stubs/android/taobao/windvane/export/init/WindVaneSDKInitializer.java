// Stand-in for WindVane's set-up (android.taobao.windvane.export.init.WindVaneSDKInitializer): keeps the host adapters
// registered by type.
package android.taobao.windvane.export.init;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class WindVaneSDKInitializer {
    private static volatile Map<Class<?>, Object> adapters = Collections.emptyMap();

    private WindVaneSDKInitializer() {
    }

    public static final class SetupParams {
        final Map<Class<?>, Object> adapters;

        SetupParams(Map<Class<?>, Object> adapters) {
            this.adapters = adapters;
        }
    }

    public static final class SetupParamsBuilder {
        private final Map<Class<?>, Object> adapters = new HashMap<>();

        public <T> SetupParamsBuilder registerAdapter(Class<T> type, T adapter) {
            adapters.put(type, adapter);
            return this;
        }

        public SetupParams build() {
            return new SetupParams(new HashMap<>(adapters));
        }
    }

    public static void setUp(SetupParams params) {
        adapters = Collections.unmodifiableMap(params.adapters);
    }

    public static <T> T getAdapter(Class<T> type) {
        return type.cast(adapters.get(type));
    }
}
