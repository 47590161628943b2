/*
 * Startup job that prepares crash reporting. It first configures the shared send service with app
 * identity and a build id, then applies an optional thread-timeout switch, and finally builds a
 * crash environment and enables the crash manager. The send service is configured before the crash
 * adapter is created.
 */
package com.alimm.Maigc.Android.launch.task

import android.app.Application
import android.util.Log

import com.alibaba.motu.tbrest.SendAsyncExecutor
import com.alibaba.motu.tbrest.SendService
import com.alibaba.wireless.lst.initengine.InitTaskContext
import com.alibaba.wireless.lst.initengine.job.IJob
import com.taobao.android.tcrash.TCrashAdapter
import com.taobao.android.tcrash.config.Configuration
import com.taobao.android.tcrash.config.TCrashEnv
import com.taobao.android.tcrash.core.TCrashManager
import com.taobao.android.tcrash.log.Logger
import com.taobao.android.tcrash.utils.SwitcherUtils

class CrashSDKTask : IJob {
    override fun run(context: InitTaskContext) {
        // 初始化 SendService
        val mApplication: Application = context.application
        SendSDK(mApplication)
        // 读取 SecuritySDK 配置
        Configuration.instance().getBoolean("Configuration.enableSecuritySDK", true)
        try {
            // The switch defaults to false. Any failure while reading it is logged and swallowed,
            // so crash setup still goes ahead.
            if (SwitcherUtils.getSwitcher(mApplication).value("OpenRestOptThread", false)) {
                SendAsyncExecutor.setAllowThreadTimeout()
            }
        } catch (t: Throwable) {
            Logger.printThrowable(t)
        }
        // Startup time and process name come from the context, and the other entries are fixed.
        val env = TCrashEnv(context.application)
        env.add("STARTUP_TIME", context.startTime)
        env.add("APP_ID", "YOUR_APP_ID")
        env.add("APP_KEY", "YOUR_APP_KEY")
        env.add("CHANNEL", "600000")
        env.add("PROCESS_NAME", context.processName)
        env.add("APP_VERSION", "1.0.2.0")
        (TCrashAdapter.create(env).manager as TCrashManager).enable()
    }

    /**
     *
     * @param mApplication android.app.Application
     */
    private fun SendSDK(mApplication: Application) {
        // Configures the process-wide send service instance in place, and nothing is returned.
        val sendService = SendService.getInstance()
        // 传入Application级Context：
        sendService.context = mApplication
        // 设置appId：
        sendService.appId = "YOUR_APP_ID"
        // 设置appKey：
        sendService.appKey = "YOUR_APP_KEY"
        // 设置appVersion：
        sendService.appVersion = "1.0.2.0"
        // 设置channel：
        sendService.channel = "600000"
        // 设置用户昵称：
        sendService.userNick = "default"
        var buildId = "unknown"
        // getIdentifier returns 0 when the app package has no string resource named build_id. In
        // that case the read is skipped and buildId stays unknown.
        val tLogLevelInt = mApplication.resources.getIdentifier(
                "build_id", "string", mApplication.packageName)
        if (tLogLevelInt > 0) {
            try {
                // A failed read is logged, and buildId stays unknown.
                buildId = mApplication.resources.getString(tLogLevelInt)
            } catch (e: java.lang.Exception) {
                Log.e("SendService", "${e.message}")
            }
        }

        //设置BuildId(读取不到时为unknown)
        sendService.buildId = buildId
    }
}
