/*
 * Reports orientation changes of one activity. start records the current configuration orientation
 * and registers this receiver on the main thread for configuration-changed broadcasts. onReceive
 * passes a new value to the callback only when it differs from the recorded one, and stop
 * unregisters. The started flag, checked inside synchronized start and stop, stops repeated calls
 * from registering twice.
 */
package com.alibaba.ability.impl.screen.observer

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.alibaba.ability.MegaUtils

internal class ScreenOrientationObserver(
    private val activity: Activity,
    private val onScreenOrientationChanged: (Int) -> Unit,
) : BroadcastReceiver() {

    private var currentOrientation: Int? = null
    private var started: Boolean = false

    override fun onReceive(context: Context?, intent: Intent?) {
        val orientation = getOrientation() ?: return
        // A null recorded value, which happens when no orientation could be read at start, lets
        // the first readable orientation through.
        if (currentOrientation == null || orientation != currentOrientation) {
            currentOrientation = orientation
            onScreenOrientationChanged.invoke(orientation)
        }
    }

    @Synchronized
    fun start() {
        if (started) {
            return
        }
        currentOrientation = getOrientation()
        MegaUtils.runOnMain(Runnable { activity.registerReceiver(this, IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED)) }, 0L)
        started = true
    }

    @Synchronized
    fun stop() {
        if (!started) {
            return
        }
        MegaUtils.runOnMain(Runnable { activity.unregisterReceiver(this) }, 0L)
        started = false
    }

    private fun getOrientation(): Int? = activity.resources?.configuration?.orientation
}
