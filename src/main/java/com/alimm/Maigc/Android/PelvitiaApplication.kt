package com.alimm.Maigc.Android

import android.app.Application
import android.content.Context
import android.os.Build
import com.alibaba.wireless.lst.initengine.InitEngine
import com.alibaba.wireless.lst.initengine.InitTaskContext
import com.alimm.Maigc.Android.global.PelvitiaGlobals
import com.alimm.Maigc.Android.launch.task.LaunchTasks
import com.taobao.tao.Globals

/**
 * The app's Application: fills the global holders before any screen starts. The launch tasks run
 * only once the privacy policy is agreed: here on a later start, else from
 * MainController.privacyAgreedInit.
 */
class PelvitiaApplication : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        startTime = System.currentTimeMillis()
    }

    override fun onCreate() {
        super.onCreate()
        PelvitiaGlobals.application = this
        PelvitiaGlobals.currentProcessName =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) getProcessName() else packageName
        Globals.setApplication(this)
        if (PelvitiaGlobals.isAgreeUserPrivatePolicy()) {
            runLaunchTasks()
        }
    }

    /** Runs every launch task once, in their order; the policy must be agreed. */
    fun runLaunchTasks() {
        val context = InitTaskContext(this, this, startTime, PelvitiaGlobals.currentProcessName, packageName, PelvitiaGlobals.sEnv)
        InitEngine.run(context, LaunchTasks.all())
    }

    companion object {
        @JvmStatic
        var startTime = 0L
            private set
    }
}
