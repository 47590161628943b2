/*
 * Base of the typed configuration keys: it holds only the name, and T records the value type each
 * subclass binds.
 */
package com.taobao.tixel.configuration;

public class Key<T> {
    public final String name;

    protected Key(final String name) {
        this.name = name;
    }
}
