/*
 * Receives the result of a push registration id query and passes a non-empty id to the
 * notification manager as a third-party token.
 */
package com.alimm.Maigc.Android.launch.task

import android.content.Context
import android.text.TextUtils

import com.taobao.accs.utl.ALog
import com.vivo.push.listener.IPushQueryActionListener

import org.android.agoo.control.NotifManager

class AgooAssistRegIdListener(private val context: Context) : IPushQueryActionListener {

    override fun onFail(state: Int) {
        ALog.d("AgooAssist", "turnOnPush onFail", "state$state")
    }

    override fun onSuccess(regId: String) {
        // Null or empty ids are dropped without logging.
        if (!TextUtils.isEmpty(regId)) {
            val notifManager = NotifManager()
            // Each success builds a new manager and initializes it with the application context
            // before reporting.
            notifManager.init(context.applicationContext)

            notifManager.reportThirdPushToken(regId, "VIVO_TOKEN", "1.1.5", true)
        }
    }
}
