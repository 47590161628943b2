/*
 * Forwards the incoming intent's data URI to PelvitiaThemisMainActivity, then closes itself at
 * once.
 */
package com.alimm.Maigc.Android.web

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alimm.Maigc.Android.R

class ShareStartLauncher : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.share_start_layout)

        val intent = Intent(this, PelvitiaThemisMainActivity::class.java).apply {
            data = getIntent().data
        }

        startActivity(intent)
        // Finishing here keeps this launcher out of the back stack.
        finish()
    }
}
