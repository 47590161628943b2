/*
 * Startup job that fills launcher runtime statics, gives the ability kit the app context and a
 * custom executor, and registers the engine's bridges. Every step runs inside one try block.
 */
package com.alimm.Maigc.Android.launch.task

import android.util.Log

import com.alibaba.ability.InitMgr
import com.alibaba.ability.MegaUtils
import com.alibaba.wireless.lst.initengine.InitTaskContext
import com.alibaba.wireless.lst.initengine.job.IJob
import com.taobao.android.launcher.common.LauncherParam
import com.taobao.android.launcher.common.LauncherRuntime
import com.taobao.android.tbabilitykit.TAKAbilityEngineWrapper

class MegaTask : IJob {
    override fun run(context: InitTaskContext) {
        try {
            // The runtime statics are assigned first, so the calls that follow can read them.
            LauncherRuntime.sAppVersion = "1.0.2.0"
            LauncherRuntime.sPackageName = context.packageName
            LauncherRuntime.sTTID = context.ttid
            LauncherRuntime.sProcessName = context.processName

            MegaUtils.setAppContext(context.context)

            //custom executor
            InitMgr.setupExecutor(MegaTaskRunner())

            TAKAbilityEngineWrapper.registerWeexAndWindvane()

            LauncherParam.getParams()

        } catch (throwable: Throwable) {
            // Any Throwable skips the remaining steps and is only logged, so run never fails the
            // startup chain.
            Log.i(TAG, "run: meet exception $throwable")
        }

    }

    companion object {
        const val TAG = "MegaTask"
    }
}
