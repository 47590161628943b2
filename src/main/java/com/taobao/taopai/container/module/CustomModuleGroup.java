/*
 * Caches modules by a string key and creates each one through the subclass hook on its first
 * request. It forwards commit or rollback to the fragment of every cached, non-null module.
 * destroy empties the cache, so later requests create new modules.
 */
package com.taobao.taopai.container.module;

import java.util.HashMap;
import java.util.Set;

public abstract class CustomModuleGroup {

    private final HashMap<String, CustomModule> mModuleInstances = new HashMap<>();

    protected abstract CustomModule onCreateModule(String method);

    public final CustomModule getModule(String method) {
        // Testing containsKey instead of null means a null result from onCreateModule is cached as
        // well, and the hook is not called again for that key.
        if (!mModuleInstances.containsKey(method)) {
            CustomModule module = onCreateModule(method);
            mModuleInstances.put(method, module);
        }
        return mModuleInstances.get(method);
    }

    public final void commit() {
        Set<String> keys = mModuleInstances.keySet();
        for (String key : keys) {
            CustomModule module = mModuleInstances.get(key);
            if (module != null) {
                module.getFragment().commit();
            }
        }
    }

    public final void rollback() {
        Set<String> keys = mModuleInstances.keySet();
        for (String key : keys) {
            CustomModule module = mModuleInstances.get(key);
            if (module != null) {
                module.getFragment().rollback();
            }
        }
    }

    public final void destroy() {
        Set<String> keys = mModuleInstances.keySet();
        for (String key : keys) {
            CustomModule module = mModuleInstances.get(key);
        }
        mModuleInstances.clear();
    }
}
