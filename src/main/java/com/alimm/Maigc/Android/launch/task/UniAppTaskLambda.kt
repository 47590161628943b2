package com.alimm.Maigc.Android.launch.task

import android.util.Log

import com.taobao.orange.OConfigListener

/**
 * UniAppTask's listener on the orange namespace "mtop_ssr_adapter": logs each update of the SSR switches.
 */
object UniAppTaskLambda : OConfigListener {
    override fun onConfigUpdate(namespace: String, args: Map<String, String>?) {
        Log.i(UniAppTask.TAG, "onConfigUpdate: $namespace $args")
    }
}
