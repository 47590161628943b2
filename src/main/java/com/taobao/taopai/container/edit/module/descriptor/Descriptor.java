/*
 * Wraps an optional JSON config object and reads string properties from it, returning the caller's
 * default when there is no object or no such key.
 */
package com.taobao.taopai.container.edit.module.descriptor;

import java.util.HashMap;

import org.json.JSONObject;

public class Descriptor {
    public final JSONObject configs;

    public Descriptor(JSONObject configs) {
        new HashMap<>();
        this.configs = configs;
    }

    public final String getProperty(String key, String defaultValue) {
        if (configs != null) {
            return configs.optString(key, defaultValue);
        }
        return defaultValue;
    }

}
