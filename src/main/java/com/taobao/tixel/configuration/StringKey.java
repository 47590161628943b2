/*
 * String-typed key with a name and no default, created only through of(), which forwards the name.
 */
package com.taobao.tixel.configuration;

public final class StringKey extends Key<String> {
    private StringKey(String name) {
        super(name);
    }

    public static StringKey of(String name) {
        return new StringKey(name);
    }
}
