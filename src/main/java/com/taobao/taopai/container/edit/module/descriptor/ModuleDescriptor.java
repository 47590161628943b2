/*
 * Builds module descriptors from JSON objects and indexes them by their "type" value in a map the
 * caller supplies.
 */
package com.taobao.taopai.container.edit.module.descriptor;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ModuleDescriptor extends Descriptor {

    public final String typeName;

    private ModuleDescriptor(JSONObject json) {
        super(json);
        json.optString("name");
        // optString returns a non-null string even when "type" is absent, so typeName is never
        // null.
        this.typeName = json.optString("type");
    }

    /**
     * Array entries that are not JSON objects are skipped, and a later entry with the same type
     * replaces the earlier one in the map.
     */
    public static void fillIntoMap(JSONArray modules, HashMap<String, ModuleDescriptor> toFill) {
        for (int i = 0; i < modules.length(); i++) {
            JSONObject obj = modules.optJSONObject(i);
            ModuleDescriptor descriptor = (obj == null) ? null : new ModuleDescriptor(obj);
            if (descriptor != null) {
                toFill.put(descriptor.typeName, descriptor);
            }
        }
    }
}
