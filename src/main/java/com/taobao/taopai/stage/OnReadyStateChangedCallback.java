package com.taobao.taopai.stage;

/**
 * Callback with one no-argument method for reporting a ready-state change.
 */
public interface OnReadyStateChangedCallback
{
    void onReadyStateChanged();
}
