// Stand-in for fastjson's JSON facade (com.alibaba.fastjson.JSON): hands the work to Gson, honouring @JSONField (a getter's counts for its field).
package com.alibaba.fastjson;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public abstract class JSON {
    static final Gson GSON = new GsonBuilder()
            .disableHtmlEscaping()
            .setFieldNamingStrategy(field -> {
                JSONField a = field.getAnnotation(JSONField.class);
                return a != null && !a.name().isEmpty() ? a.name() : field.getName();
            })
            .addSerializationExclusionStrategy(new Skip(true))
            .addDeserializationExclusionStrategy(new Skip(false))
            .create();

    /** The object as fastjson's tree: a JSONObject for a bean or map, a JSONArray for a list, else the plain value. */
    public static Object toJSON(Object object) {
        return object == null ? null : fromTree(GSON.toJsonTree(object));
    }

    private static Object fromTree(com.google.gson.JsonElement element) {
        if (element.isJsonObject()) {
            JSONObject object = new JSONObject();
            element.getAsJsonObject().entrySet().forEach(e -> object.put(e.getKey(), fromTree(e.getValue())));
            return object;
        }
        if (element.isJsonArray()) {
            JSONArray array = new JSONArray();
            element.getAsJsonArray().forEach(e -> array.add(fromTree(e)));
            return array;
        }
        if (element.isJsonNull()) {
            return null;
        }
        com.google.gson.JsonPrimitive value = element.getAsJsonPrimitive();
        // A number read from text comes back as Gson's lazily parsed Number, where fastjson gives
        // an Integer, a Long or a BigDecimal.
        return value.isBoolean() ? (Object) value.getAsBoolean() : value.isNumber() ? value.getAsNumber() : value.getAsString();
    }

    public static String toJSONString(Object object) {
        return GSON.toJson(object);
    }

    public String toJSONString() {
        return toJSONString(this);
    }

    public static JSONObject parseObject(String text) {
        // Text that does not parse throws Gson's JsonSyntaxException from this method and from
        // both parseArray methods, where fastjson throws JSONException.
        return text == null ? null : (JSONObject) fromTree(com.google.gson.JsonParser.parseString(text));
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return parseObject(text, (Type) clazz);
    }

    public static <T> T parseObject(String text, Type type) {
        try {
            return text == null ? null : GSON.fromJson(text, type);
        } catch (com.google.gson.JsonParseException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    public static JSONArray parseArray(String text) {
        return text == null ? null : (JSONArray) fromTree(com.google.gson.JsonParser.parseString(text));
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        return text == null ? null : GSON.fromJson(text, TypeToken.getParameterized(List.class, clazz).getType());
    }

    private static final class Skip implements ExclusionStrategy {
        private final boolean serializing;

        Skip(boolean serializing) {
            this.serializing = serializing;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            JSONField a = f.getAnnotation(JSONField.class);
            if (a == null && serializing) {
                a = getterMark(f);
            }
            return a != null && !(serializing ? a.serialize() : a.deserialize());
        }

        /** fastjson writes a bean through its getters, so a getter's mark keeps its field out (a node's parent link). */
        private static JSONField getterMark(FieldAttributes f) {
            String name = Character.toUpperCase(f.getName().charAt(0)) + f.getName().substring(1);
            for (String prefix : new String[]{"get", "is"}) {
                try {
                    JSONField a = f.getDeclaringClass().getMethod(prefix + name).getAnnotation(JSONField.class);
                    if (a != null) {
                        return a;
                    }
                } catch (NoSuchMethodException ignored) {
                    // no such getter
                }
            }
            return null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }
}
