/*
 * Wraps an ability's input JSON and gives typed access to its params sub-object. It can be given
 * the full input, in which case params are read from its params key. It can also be given a type
 * and params, which are wrapped into a fresh two-entry object. The typed getters pass params to
 * JsonUtil with a fallback value.
 */
package com.taobao.android.abilitykit;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.abilitykit.utils.JsonUtil;

/**
 * Ability基类数据（包含type和version等）
 */
public final class AKBaseAbilityData {

    /** 参数 */
    public static final String KEY_PARAMS = "params";
    /** Ability类型 */
    public static final String KEY_TYPE = "type";
    /** Ability版本 */
    public static final String KEY_VERSION = "version";

    private final JSONObject inputJson;
    private final JSONObject params;

    public final JSONObject getInputJson() {
        return this.inputJson;
    }

    public final JSONObject getParams() {
        return this.params;
    }

    public AKBaseAbilityData(@NonNull JSONObject inputJson) {
        this.inputJson = inputJson;
        // Params are null when the input has no params object.
        this.params = this.inputJson.getJSONObject(KEY_PARAMS);
    }

    public AKBaseAbilityData(@NonNull String type, @Nullable JSONObject params) {
        // No version key is written here, so getVersion returns null for data built this way.
        JSONObject json = new JSONObject(2);
        json.put(KEY_TYPE, type);
        json.put(KEY_PARAMS, params);

        this.inputJson = json;
        this.params = params;
    }

    /**
     * 获取Ability类型
     */
    public final String getAbilityType() {
        return this.inputJson.getString(KEY_TYPE);
    }

    /**
     * 获取版本号
     */
    public final String getVersion() {
        return this.inputJson.getString(KEY_VERSION);
    }

    /**
     * 获取配置项
     */
    @Nullable
    public final Object get(String key) {
        // An empty key, null params or any exception while reading all give null instead of
        // throwing.
        if (!TextUtils.isEmpty(key) && this.params != null)
            try {
                return this.params.containsKey(key) ? this.params.get(key) : null;
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        else {
            return null;
        }
    }

    @Nullable
    public final String getString(String key) {
        return JsonUtil.getString(this.params, key, null);
    }

    @Nullable
    public final Boolean getBoolean(String key) {
        return JsonUtil.getBoolean(this.params, key, false);
    }

    @Nullable
    public final JSONArray getJSONArray(String key) {
        return JsonUtil.get(JSONArray.class, this.params, key, null);
    }

    @Nullable
    public final JSONObject getJSONObject(String key) {
        return JsonUtil.getJSONObject(this.params, key);
    }

    public final int getInt() {
        // Takes no key: it always reads the startIndex param, with -1 as the fallback.
        return JsonUtil.getInt(this.params, "startIndex", -1);
    }
}
