/*
 * Adapts a crop Callback to Runnable: running it calls the callback's onError and does nothing
 * else.
 */
package com.taobao.taopai.business.view.crop;

import com.taobao.taopai.business.view.crop.callback.Callback;

final class CropErrorRunnable implements Runnable {

    final Callback callback;

    CropErrorRunnable(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.onError();
    }
}
