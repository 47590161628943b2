/*
 * Gives fixed answers to the analytics SDK's application callbacks: logging on, a request signer
 * built from a key and secret, a fixed channel and version, no crash listener, crash handler left
 * on, and isAliyunOsSystem false.
 */
package com.alimm.Maigc.Android.launch.task

import com.ut.mini.IUTApplication
import com.ut.mini.core.sign.IUTRequestAuthentication
import com.ut.mini.core.sign.UTBaseRequestAuthentication
import com.ut.mini.crashhandler.IUTCrashCaughtListner

class UTTaskApplication : IUTApplication {

    override fun isUTLogEnable(): Boolean {
        return true
    }

    override fun getUTRequestAuthInstance(): IUTRequestAuthentication {
        return UTBaseRequestAuthentication("YOUR_APP_KEY", "YOUR_APP_SECRET")
    }

    override fun getUTChannel(): String {
        return "600000"
    }

    override fun getUTCrashCraughtListener(): IUTCrashCaughtListner? {
        // Returning null means no custom crash listener is supplied.
        return null
    }

    override fun getUTAppVersion(): String {
        return "1.0.2.0"
    }

    override fun isUTCrashHandlerDisable(): Boolean {
        return false
    }

    override fun isAliyunOsSystem(): Boolean {
        return false
    }
}
