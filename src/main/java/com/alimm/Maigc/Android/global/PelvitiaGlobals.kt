/*
 * Holds process-wide values that are set at startup: the Application, the current process name and
 * the fixed environment. It also stores a consent flag for the privacy policy in
 * SharedPreferences.
 */
package com.alimm.Maigc.Android.global

import android.app.Application
import com.alibaba.wireless.lst.initengine.EnvEnum
import kotlin.jvm.JvmStatic

object PelvitiaGlobals {

    const val APP_TAG = "PELVITIA"

    val sEnv = EnvEnum.ONLINE

    @JvmStatic
    var application: Application
        get() = _application!!
        set(value) {
            _application = value
        }

    @JvmStatic
    var currentProcessName: String
        get() = _currentProcessName ?: ""
        set(value) {
            _currentProcessName = value
        }

    @JvmStatic
    fun agreePrivatePolicy() {
        val sharedPreferences = _application!!.getSharedPreferences("pelvitia_policy_config", Application.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putBoolean("private_policy", true)
        // apply writes to disk in the background, but the in-memory value is visible to
        // isAgreeUserPrivatePolicy at once.
        editor.apply()
    }

    @JvmStatic
    fun isAgreeUserPrivatePolicy() : Boolean {
        val sharedPreferences = _application!!.getSharedPreferences("pelvitia_policy_config", Application.MODE_PRIVATE)
        // Stays false until agreePrivatePolicy has run in this install.
        return sharedPreferences.getBoolean("private_policy", false)
    }

    private var _application: Application? = null
    private var _currentProcessName: String? = null
}
