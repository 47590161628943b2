/*
 * Adapts one untyped target object to two callback interfaces. As a media node factory it treats
 * the target as a Looper, and as a push action listener it treats it as a Context.
 */
package com.alimm.Maigc.Android.launch.task

import android.content.Context
import android.os.Looper

import com.taobao.accs.utl.ALog
import com.taobao.taopai.mediafw.MediaNode
import com.taobao.taopai.mediafw.MediaNodeFactory
import com.taobao.taopai.mediafw.MediaNodeHost
import com.taobao.taopai.mediafw.impl.DefaultMediaExtractor
import com.vivo.push.IPushActionListener
import com.vivo.push.PushClient

/**
 * lambda for [IPushActionListener] and [MediaNodeFactory]
 */
class AgooAssistLambda(private val target: Any) : IPushActionListener, MediaNodeFactory {

    override fun newMediaNode(host: MediaNodeHost): MediaNode {
        // Throws ClassCastException if target is not a Looper.
        return DefaultMediaExtractor(host, target as Looper)
    }

    override fun onStateChanged(state: Int) {
        // Throws ClassCastException if target is not a Context.
        val context = target as Context
        ALog.d("AgooAssist", "turnOnPush", "state", state)
        // Only state 0 starts the registration id query; any other state is only logged.
        if (state == 0) {
            PushClient.getInstance(context).getRegId(AgooAssistRegIdListener(context))
        }
    }
}
