package com.taobao.taopai.business.music;

/**
 * Called when the error view's retry button is clicked.
 */
public interface IMusicErrorRetryListener {

    void retry();
}
