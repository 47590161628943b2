/*
 * Declares the value types a template animation's parameters can take. Each type can parse a raw
 * value into its Java form with parseValue, and can turn a value into text with sanitize. Before
 * it is written out, a value of the wrong type is replaced by a fallback, which by default is the
 * type's own defaultValue.
 */
package com.taobao.taopai.business.template.animation;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

/**
 * Parameters of a template animation.
 */
public final class AnimationParameter {

    @Keep
    public enum Type {

        // Preserves the value as a string, escaping double quotes.
        String("") {
            @Override
            public String sanitize(Object value, Object defaultValue) {
                // Any non-String value, null included, is swapped for the fallback, so the
                // fallback must itself be a String or the cast below throws ClassCastException.
                if (!(value instanceof String)) {
                    value = defaultValue;
                }
                // A backslash goes before each double quote, so a"b becomes a\"b.
                return ((String)value).replace("\"", "\\\"");
            }

            @Override
            public String parseValue(@Nullable Object value) {
                return value != null ? value.toString() : null;
            }
        },

        /**
         * The color object.
         */
        Color(0) {
            @Override
            public String sanitize(Object value, final Object defaultValue) {
                if (!(value instanceof Integer)) {
                    value = defaultValue;
                }

                // Writes all 32 bits as eight upper-case hex digits, alpha first: 0xFFFF0000 gives
                // #FFFF0000, and the default 0 gives #00000000.
                return java.lang.String.format("#%08X", (Integer)value);
            }

            @Override
            public Integer parseValue(@Nullable Object value) {
                // A null, an unparseable string and any type other than String or Integer all give
                // 0.
                if (value == null) {
                    return 0;
                }
                if (value instanceof String) {
                    try {
                        // For example, "#FF0000" yields 0xFFFF0000, and an unknown form throws,
                        // which the catch below turns into 0.
                        return android.graphics.Color.parseColor((String)value);
                    } catch (Exception e) {
                        return 0;
                    }
                }
                if (value instanceof Integer) {
                    return (Integer)value;
                }
                return 0;
            }
        };

        /**
         * Value used when the given value has the wrong type.
         */
        public final Object defaultValue;

        Type(final Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        /**
         * Converts a raw value into this type's java value.
         */
        public abstract Object parseValue(@Nullable Object value);

        public abstract String sanitize(final Object value, final Object defaultValue);

        /**
         * The fallback is this constant's own defaultValue: "" for String, 0 for Color.
         */
        public String sanitize(final Object value) {
            return this.sanitize(value, this.defaultValue);
        }

    }
}
