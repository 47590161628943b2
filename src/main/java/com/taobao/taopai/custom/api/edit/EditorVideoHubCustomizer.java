/*
 * Editor hub customizer that creates its single module on first request through the subclass
 * factory and caches it under a fixed key.
 */
package com.taobao.taopai.custom.api.edit;

import android.text.TextUtils;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.custom.api.TaopaiCustomizer;

import java.util.HashMap;

public abstract class EditorVideoHubCustomizer extends TaopaiCustomizer {

    protected final HashMap<String, CustomModule> mModules = new HashMap<>();

    public final CustomModule getModule(){
        String key = NAME_HUB;
        // The key is a non-empty constant, so this branch is not taken. A null from the factory is
        // not cached, so the factory runs again on the next call.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        CustomModule module;
        if (!mModules.containsKey(key)) {
            module = onCreateModule();
            if (module != null) {
                mModules.put(key, module);
            }
        } else {
            module = mModules.get(key);
        }
        return module;
    }

    public abstract CustomModule onCreateModule();

    public static final String NAME_HUB = "customizer_hub";
}
