package com.alimm.Maigc.Android.util

import android.os.Handler
import android.os.Looper

/**
 * The one handler of the main thread that the app posts its UI work to.
 */
class MainThreadHandler private constructor() : Handler(Looper.getMainLooper()) {
    companion object {
        private val handler by lazy { MainThreadHandler() }

        @JvmStatic
        fun getInstance(): MainThreadHandler = handler
    }
}
