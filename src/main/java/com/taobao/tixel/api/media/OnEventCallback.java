package com.taobao.tixel.api.media;

/**
 * Receives one event of a media task: the task and the value that the event carries.
 */
public interface OnEventCallback<T, V> {
    void onEvent(T sender, V value);
}
