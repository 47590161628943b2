/*
 * Extends the TMSBaseActivity container only to log the inherited mUrl when the activity is
 * created and destroyed.
 */
package com.alimm.Maigc.Android.web

import android.os.Bundle
import android.util.Log
import com.taobao.themis.container.app.TMSBaseActivity

class PelvitiaWebViewActivity : TMSBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Logged after super.onCreate returns, so it shows whatever mUrl holds by then.
        super.onCreate(savedInstanceState)
        Log.i("PelvitiaWebViewActivity_CORE", "onCreate: url is $mUrl")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i("PelvitiaWebViewActivity_CORE", "onDestroy: url is $mUrl")
    }

    companion object
}
