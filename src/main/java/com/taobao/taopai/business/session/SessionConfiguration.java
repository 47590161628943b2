/*
 * Typed reads of configuration keys from a string source function such as OrangeSourceBase;
 * getters fall back to the key's default, or null, when the source has no value or throws.
 */
package com.taobao.taopai.business.session;

import androidx.annotation.Nullable;

import com.taobao.tixel.api.function.Function;
import com.taobao.tixel.configuration.BitSet32Key;
import com.taobao.tixel.configuration.BooleanKey;
import com.taobao.tixel.configuration.StringKey;
import com.taobao.tixel.logging.Log;

import java.util.Objects;
import java.util.StringTokenizer;

public final class SessionConfiguration {
    private static final String TAG = "SessionConfig";
    private final Function<String, String> mSource;

    public SessionConfiguration(Function<String, String> source) {
        this.mSource = source;
    }

    public final int getBitSet32(BitSet32Key bitSet32Key) {
        int value;
        // The value is a comma-separated list of bit names whose values are OR-ed: with names
        // ["a","b"] and values [1,4], "a,b,x" gives 5, unknown names add nothing, and tokens are
        // not trimmed so "a, b" gives only 1. A present empty string gives 0, not the default.
        String names = getString(bitSet32Key.name);
        if (names != null) {
            StringTokenizer stringTokenizer = new StringTokenizer(names, ",");
            value = 0;
            while (stringTokenizer.hasMoreTokens()) {
                String nextToken = stringTokenizer.nextToken();
                for (int index = 0; index < bitSet32Key.bitNames.length; index++) {
                    if (bitSet32Key.bitNames[index].equals(nextToken)) {
                        value |= bitSet32Key.bitValues[index];
                        break;
                    }
                }
            }
        } else {
            value = bitSet32Key.defaultValue;
        }
        return value;
    }

    public final boolean getBoolean(BooleanKey booleanKey) {
        return getBoolean(booleanKey, booleanKey.defaultValue);
    }

    @Nullable
    public final String getString(StringKey stringKey) {
        Objects.requireNonNull(stringKey);
        String value = getString(stringKey.name);
        return value == null ? null : value;
    }

    public final boolean getBoolean(BooleanKey booleanKey, boolean defaultValue) {
        // Boolean.parseBoolean is true only for "true" ignoring case; any other present value,
        // such as "1" or "yes", gives false rather than the default.
        String value = getString(booleanKey.name);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Boolean.parseBoolean(value);
        } catch (Throwable error) {
            Log.e(TAG, "failed to get boolean configuration", error);
            return defaultValue;
        }
    }

    @Nullable
    public final String getString(String key) {
        // Exceptions from the source are logged and turned into null, so callers see a failing
        // source as a missing key.
        try {
            return (String) this.mSource.apply(key);
        } catch (Throwable error) {
            Log.e(TAG, "failed to retrieve configuration", error);
            return null;
        }
    }
}
