package com.taobao.taopai.business.common;

/**
 * Hands out the objects that a host (an activity) holds, by type; a token narrows the look-up.
 */
public interface ObjectLocator<K> {
    <T> T locate(K token, Class<T> type);
}
