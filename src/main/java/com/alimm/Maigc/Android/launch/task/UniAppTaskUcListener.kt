package com.alimm.Maigc.Android.launch.task

import android.taobao.windvane.extra.core.CoreEventCallback
import android.util.Log

/**
 * UniAppTask's callback for the UC web core's initialisation; both outcomes are logged.
 */
class UniAppTaskUcListener : CoreEventCallback {
    override fun onUCCorePrepared() {
        Log.i(UniAppTask.TAG, "initUC: core prepared")
    }

    override fun onUCCoreInitFailed(reason: String?) {
        Log.e(UniAppTask.TAG, "initUC: core init failed: $reason")
    }
}
