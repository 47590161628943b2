package com.alimm.Maigc.Android.web

import android.app.Activity
import com.alimm.Maigc.Android.PelvitiaApplication
import com.alimm.Maigc.Android.apm.ApmController
import com.alimm.Maigc.Android.splash.SplashView

object MainController {
    lateinit var apmController: ApmController

    fun isInitialized(): Boolean = this::apmController.isInitialized

    /**
     * Runs once the privacy policy is agreed: the launch tasks, then the page tracking that the
     * main screen's lifecycle methods check, and the splash, kept until now, goes.
     */
    fun privacyAgreedInit(activity: Activity) {
        (activity.application as PelvitiaApplication).runLaunchTasks()
        apmController = ApmController(activity)
        apmController.onPageAppear() // the page is on screen already
        SplashView.dismissSplashView()
    }
}
