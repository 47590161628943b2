// Stand-in for the ability kit's engine wrapper (com.taobao.android.tbabilitykit.TAKAbilityEngineWrapper): records which
// page engines (weex, windvane) the abilities were registered for.
package com.taobao.android.tbabilitykit;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class TAKAbilityEngineWrapper {
    private static final Set<String> engines = Collections.synchronizedSet(new LinkedHashSet<>());

    private TAKAbilityEngineWrapper() {
    }

    public static void registerWeexAndWindvane() {
        engines.add("weex");
        engines.add("windvane");
    }

    public static Set<String> getRegisteredEngines() {
        return Collections.unmodifiableSet(engines);
    }
}
