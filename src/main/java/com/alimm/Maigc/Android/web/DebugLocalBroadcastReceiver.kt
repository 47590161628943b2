/*
 * Opens the URI carried in a received broadcast's "result" string extra in
 * PelvitiaWebViewActivity.
 */
package com.alimm.Maigc.Android.web

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.taobao.tao.Globals

class DebugLocalBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val url = Uri.parse(intent.getStringExtra("result"))
        val commonIntent = Intent(Globals.getApplication(), PelvitiaWebViewActivity::class.java)
        // Required because the activity is started from the application context, which has no task
        // of its own.
        commonIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        commonIntent.data = url
        Globals.getApplication().startActivity(commonIntent)
    }
}
