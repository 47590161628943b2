// Stand-in for fastjson's JSON object (com.alibaba.fastjson.JSONObject): a string-keyed map with typed reads.
package com.alibaba.fastjson;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class JSONObject extends JSON implements Map<String, Object> {
    private final Map<String, Object> map = new LinkedHashMap<>();

    public JSONObject() {
    }

    public JSONObject(int initialCapacity) {
    }

    /** The value as a JSON object, converting a bean; null when it is missing. */
    public JSONObject getJSONObject(String key) {
        Object value = map.get(key);
        return value == null || value instanceof JSONObject ? (JSONObject) value : (JSONObject) toJSON(value);
    }

    /** The value as the given type, converted through Gson when it is not one already; null when it is missing. */
    public <T> T getObject(String key, Class<T> clazz) {
        Object value = map.get(key);
        if (value == null || clazz.isInstance(value)) {
            return clazz.cast(value);
        }
        return GSON.fromJson(GSON.toJsonTree(value), clazz);
    }

    public String getString(String key) {
        Object value = map.get(key);
        return value == null ? null : value.toString();
    }

    /** The value as a double; 0 when it is missing. */
    public double getDoubleValue(String key) {
        Object value = map.get(key);
        if (value == null) {
            return 0;
        }
        return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    @Override
    public Object get(Object key) {
        return map.get(key);
    }

    @Override
    public Object put(String key, Object value) {
        return map.put(key, value);
    }

    @Override
    public Object remove(Object key) {
        return map.remove(key);
    }

    @Override
    public void putAll(Map<? extends String, ?> values) {
        map.putAll(values);
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public Set<String> keySet() {
        return map.keySet();
    }

    @Override
    public Collection<Object> values() {
        return map.values();
    }

    @Override
    public Set<Entry<String, Object>> entrySet() {
        return map.entrySet();
    }

    @Override
    public boolean equals(Object other) {
        return map.equals(other);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public String toString() {
        return toJSONString(map);
    }
}
