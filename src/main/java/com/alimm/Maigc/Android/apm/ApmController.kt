/*
 * Ties one activity to an APM page record and mirrors its lifecycle into it. Construction looks up
 * the IPage for the activity and reports page creation. onPageAppear and onPageDisappear report
 * visibility and flip a background flag, and onPageDestroy ends the page. The calls are meaningful
 * in the activity's own create, appear, disappear, destroy order.
 */
package com.alimm.Maigc.Android.apm

import android.app.Activity
import android.util.Log
import com.taobao.application.common.data.BackgroundForegroundHelper
import com.taobao.monitor.procedure.IPage
import com.taobao.monitor.procedure.PageManagerProxy

class ApmController (activity: Activity) {

    private var backgroundForegroundHelper: BackgroundForegroundHelper

    private var simpleName: String

    private var mApmPage: IPage

    init {
        mApmPage = PageManagerProxy.PROXY.getActivityPage(activity)
        // Creation is always reported under the fixed homepage name and URL, whichever activity is
        // passed in.
        mApmPage.getPageLifecycleCallback().onPageCreate(
            "homepage",
            "pelvitia://com.pelvitia.app/homepage",
            HashMap()
        )

        simpleName = activity.javaClass.simpleName
        // Each controller gets its own helper. Appear marks it foreground and disappear marks it
        // background.
        backgroundForegroundHelper = BackgroundForegroundHelper()
        Log.i(TAG, "init : activity " + activity.javaClass.simpleName)

    }

    fun onPageAppear() {
        Log.i(TAG, "onPageAppear: simpleName $simpleName")
        mApmPage.pageLifecycleCallback.onPageAppear()
        backgroundForegroundHelper.setIsInBackground(false)
    }

    fun onPageDisappear() {
        Log.i(TAG, "onPageDisappear: simpleName $simpleName")
        mApmPage.pageLifecycleCallback.onPageDisappear()
        backgroundForegroundHelper.setIsInBackground(true)
    }

    /**
     * Destroy leaves the background flag as the last appear or disappear set it.
     */
    fun onPageDestroy() {
        Log.i(TAG, "onPageDestroy: simpleName $simpleName")
        mApmPage.pageLifecycleCallback.onPageDestroy()
    }

    companion object {
        private const val TAG = "ApmController"
    }
}
