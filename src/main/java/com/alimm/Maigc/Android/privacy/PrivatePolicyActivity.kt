package com.alimm.Maigc.Android.privacy

import android.app.Activity
import android.os.Bundle
import com.alimm.Maigc.Android.R

/**
 * The full privacy policy page that the first-start dialog links to.
 */
class PrivatePolicyActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_private_policy)
    }
}
