/*
 * Reads typed values out of a fastjson JSONObject without throwing. Each typed getter delegates to
 * get, which returns the caller's default when the object is null, the key is absent or holds
 * null, or the value cannot be converted.
 */
package com.taobao.android.abilitykit.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;

public final class JsonUtil {
  public static boolean getBoolean(@Nullable JSONObject object, @NonNull String key, boolean defaultValue) {
    return get(Boolean.class, object, key, defaultValue);
  }

  public static int getInt(@Nullable JSONObject object, @NonNull String key, @Nullable int defaultValue) {
    return get(Integer.class, object, key, defaultValue);
  }

  public static String getString(@Nullable JSONObject object, @NonNull String key, @Nullable String defaultValue) {
    return get(String.class, object, key, defaultValue);
  }

  public static float getFloat(@Nullable JSONObject object, @NonNull String key, float defaultValue) {
    return get(Float.class, object, key, defaultValue);
  }

  public static JSONObject getJSONObject(@Nullable JSONObject object, @NonNull String key) {
    return get(JSONObject.class, object, key, null);
  }

  /**
   * Strings go through getString, so non-string values come back as text; other types use
   * getObject conversion. A conversion that throws is swallowed and, like a null result, yields
   * defaultValue.
   */
  public static <T> T get(@NonNull Class<T> clazz, @Nullable JSONObject object, @NonNull String key, @Nullable T defaultValue) {
    if(object == null || object.get(key) == null) {
      return defaultValue;
    }
    T value = null;
    try {
      if(clazz == String.class) {
        value = (T) object.getString(key);
      } else {
        value = object.getObject(key, clazz);
      }
    }catch (Exception e) {
    }
    if(value == null) {
      value = defaultValue;
    }
    return value;
  }
}
