/*
 * Null-safe emptiness check in which a null collection counts as empty.
 */
package com.taobao.taopai.util;

import java.util.Collection;

public final class Utils {

    public static boolean isEmpty(final Collection collection) {
        return collection == null || collection.isEmpty();
    }
}
