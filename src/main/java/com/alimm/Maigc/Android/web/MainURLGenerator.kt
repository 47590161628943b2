/*
 * Holds the fixed entry URL and the log tag used while building it.
 */
package com.alimm.Maigc.Android.web

object MainURLGenerator {
    const val MAIN_URL = "https://www.app-host.example/mobile/agent?disableNav=YES"

    const val TAG = "MainURLController"
}
