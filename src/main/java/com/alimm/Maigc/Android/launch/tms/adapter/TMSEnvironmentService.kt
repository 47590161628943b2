/*
 * Reports environment details to the container: the Application held by PelvitiaGlobals, a fixed
 * app name and a fixed version string.
 */
package com.alimm.Maigc.Android.launch.tms.adapter

import android.app.Application

import com.alimm.Maigc.Android.global.PelvitiaGlobals
import com.taobao.themis.kernel.adapter.IEnvironmentService

/**
 * 封装Application以及App版本相关信息，包括应用名，版本号
 */
class TMSEnvironmentService : IEnvironmentService {

    /**
     * This is the same Application object that PelvitiaGlobals holds.
     */
    override fun getApplicationContext(): Application {
        return PelvitiaGlobals.application
    }

    override fun getAppName(): String {
        return "Maigc"
    }

    override fun getAppVersion(): String {
        // This is a string literal, so it does not follow the build's version settings.
        return "1.0.2.0"
    }
}
