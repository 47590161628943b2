package com.alimm.Maigc.Android.splash

/**
 * Told of the splash's actions; the main screen sets one before the splash can be dismissed.
 */
fun interface OnSplashViewActionListener {
    fun onSplashViewDismiss(initiativeDismiss: Boolean)
}
