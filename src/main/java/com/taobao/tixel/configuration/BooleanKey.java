/*
 * Boolean configuration key with a primitive default; the private constructor makes of() the only
 * way to build one, and of() just forwards its arguments.
 */
package com.taobao.tixel.configuration;

public final class BooleanKey extends Key<Boolean> {
    public final boolean defaultValue;

    private BooleanKey(String name, boolean defaultValue) {
        super(name);
        this.defaultValue = defaultValue;
    }

    public static BooleanKey of(String name, boolean defaultValue) {
        return new BooleanKey(name, defaultValue);
    }
}
