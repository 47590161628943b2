/*
 * Parses a JSON object that describes a group of modules. It reads the group's display name, group
 * name and show type, and collects its nested "modules" array into a private map keyed by module
 * type. Instances are made only through createFromJson, which builds the group first and then
 * fills that map.
 */
package com.taobao.taopai.container.edit.module.descriptor;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ModuleGroupDescriptor extends Descriptor {

    public final String showName;

    public final String groupName;

    public final String showType;

    private final HashMap<String, ModuleDescriptor> mModules = new HashMap<>();

    public static final String PROPERTY_ICON = "icon";
    public static final String PROPERTY_SHOW_NAME = "name";
    public static final String PROPERTY_GROUP_NAME = "group";
    public static final String PROPERTY_CATEGORY = "category";
    public static final String PROPERTY_AUTOSHOW_TYPE = "autoShowType";
    public static final String PROPERTY_SHOW_TYPE = "showType";


    public static final String CATEGORY_DEFAULT = "default";

    private ModuleGroupDescriptor(JSONObject obj) {
        super(obj);
        this.showName = obj.optString(PROPERTY_SHOW_NAME);

        this.groupName = obj.optString(PROPERTY_GROUP_NAME);
        obj.optString(PROPERTY_CATEGORY);
        this.showType = obj.optString(PROPERTY_SHOW_TYPE);
        obj.optString(PROPERTY_AUTOSHOW_TYPE);
    }

    /**
     * Returns null for null input; a missing or non-array "modules" entry leaves the group with an
     * empty module map.
     */
    public static ModuleGroupDescriptor createFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        JSONArray jsonModules = json.optJSONArray("modules");
        ModuleGroupDescriptor descriptor = new ModuleGroupDescriptor(json);
        if (jsonModules != null) {
            ModuleDescriptor.fillIntoMap(jsonModules, descriptor.mModules);
        }
        return descriptor;
    }
}
