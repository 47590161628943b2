/*
 * Implements the engine's business-callback listener interface and keeps a listener list, which
 * release() empties.
 */
package com.taobao.taopai.stage.racebiz;

import com.taobao.android.librace.MediaChainEngine;

import java.util.ArrayList;

public final class RaceBizCallbackHandler implements MediaChainEngine.BizCallBackListener {
    private ArrayList mBizCallBackListeners = new ArrayList();

    public final void release() {
        this.mBizCallBackListeners.clear();
    }

    public final void setMediaChainEngine(MediaChainEngine mediaChainEngine) {
    }
}
