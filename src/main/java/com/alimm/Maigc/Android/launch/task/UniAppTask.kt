/*
 * Startup job that brings up the hybrid web container and its supporting parts in a fixed order.
 * It initializes dev tools and the mini-app SDK, registers three adapters before setUp, sets the
 * env mode, and then initUC starts the container and its UC core. After that it initializes the
 * SSR config component by reflection, subscribes to its config namespace, and sets up the JS
 * bridge, WebView pool, package app manager and JS APIs. Only initUC catches errors, so a failure
 * in any other step propagates out of run.
 */
package com.alimm.Maigc.Android.launch.task

import android.content.Context
import android.taobao.windvane.WindVaneSDK
import android.taobao.windvane.config.WVAppParams
import android.taobao.windvane.config.WVCommonConfig
import android.taobao.windvane.export.adapter.IABFeatureAdapter
import android.taobao.windvane.export.adapter.IDeviceAdapter
import android.taobao.windvane.export.adapter.ILocalizationService
import android.taobao.windvane.export.init.WindVaneSDKInitializer
import android.taobao.windvane.extra.config.TBConfigManager
import android.taobao.windvane.extra.core.WVCore
import android.taobao.windvane.extra.jsbridge.TBJsApiManager
import android.taobao.windvane.extra.uc.pool.WebViewPool
import android.taobao.windvane.jsbridge.WVJsBridge
import android.taobao.windvane.jsbridge.api.WVAPI
import android.taobao.windvane.monitor.WVMonitorImpl
import android.taobao.windvane.monitor.WVMonitorService
import android.taobao.windvane.packageapp.WVPackageAppManager
import android.taobao.windvane.packageapp.WVPackageAppWebViewClientFilter
import android.taobao.windvane.service.WVEventService
import android.util.Log

import com.alibaba.wireless.lst.initengine.EnvEnum
import com.alibaba.wireless.lst.initengine.InitTaskContext
import com.alibaba.wireless.lst.initengine.job.IJob
import com.alimm.Maigc.Android.global.PelvitiaGlobals
import com.alimm.Maigc.Android.windvane.adapter.TBABFeatureAdapter
import com.alimm.Maigc.Android.windvane.adapter.TBDeviceAdapter
import com.alimm.Maigc.Android.windvane.adapter.TBLocalizationService
import com.taobao.android.appdevtools.core.export.DevToolsCoreProvider
import com.taobao.orange.OrangeConfig
import com.taobao.themis.inside.TMSSDK

/**
 * UniApp初始化Task
 */
class UniAppTask : IJob {

    companion object {
        const val TAG: String = "UniAppTask"

        /**
         * Passed as ucsdkappkeySec in the WVAppParams that run builds.
         */
        private val TB_UC_SDK_APP_KEY_SEC = arrayOf("YOUR_UC_SDK_APP_KEY_SEC")
    }

    override fun run(context: InitTaskContext) {
        DevToolsCoreProvider.get().init()
        TMSSDK.init(context.application)
        val builder = WindVaneSDKInitializer.SetupParamsBuilder()
        // Adapters are registered on the builder and take effect only when setUp receives the
        // built params.
        builder.registerAdapter(IABFeatureAdapter::class.java, TBABFeatureAdapter())
        builder.registerAdapter(IDeviceAdapter::class.java, TBDeviceAdapter())
        builder.registerAdapter(ILocalizationService::class.java, TBLocalizationService())
        WindVaneSDKInitializer.setUp(builder.build())
        // Compares the enum by identity; if env matches neither constant, no env mode is set.
        if (context.env === EnvEnum.ONLINE) {
            WindVaneSDK.setEnvMode(android.taobao.windvane.config.EnvEnum.ONLINE)
        } else if (context.env === EnvEnum.PREVIEW) {
            WindVaneSDK.setEnvMode(android.taobao.windvane.config.EnvEnum.PRE)
        }
        val params = WVAppParams()
        params.ucCoreOuterControl = true
        params.appKey = "YOUR_APP_KEY"
        params.ttid = "60000@pelvitia_android_0.0.0"
        params.appTag = "PELVITIA"
        params.appVersion = "1.0.2.0"
        params.ucsdkappkeySec = TB_UC_SDK_APP_KEY_SEC
        // initUC swallows its own failures, so the steps below still run even if container setup
        // failed.
        initUC(params)

        // 通过反射初始化 SsrOrange
        val clz = Class.forName("com.taobao.mtop.SsrOrange")
        // getConfigInstance is static, so it is invoked with a null receiver. A
        // ClassNotFoundException or NoSuchMethodException here propagates out of run.
        val getConfigInstanceMethod = clz.getDeclaredMethod("getConfigInstance")
        val instance = getConfigInstanceMethod.invoke(null)

        // getMethod finds only public methods, including inherited ones, while getDeclaredMethod
        // above finds any method declared on the class itself.
        val initOrangeMethod = clz.getMethod("initOrange", Context::class.java)
        initOrangeMethod.invoke(instance, context.context)

        // Registers UniAppTaskLambda for the mtop_ssr_adapter namespace before getConfigs reads
        // it, so the listener is already in place when that namespace is read.
        OrangeConfig.getInstance().registerListener(arrayOf("mtop_ssr_adapter"), UniAppTaskLambda, true)

        OrangeConfig.getInstance().getConfigs("mtop_ssr_adapter")

        WVJsBridge.getInstance().init()
        WVAPI.setup()
        //初始化 WebView 缓存池
        WebViewPool.setUp(context.context)
        WVPackageAppManager.getInstance().init(context.context, true)
        WVEventService.getInstance().addEventListener(WVPackageAppWebViewClientFilter.getInstance(), 1)

        TBJsApiManager.initJsApi()
    }

    /**
     * Initializes the container with the application from PelvitiaGlobals and turns on SSR
     * requests in the common config. It then registers one monitor for both performance and
     * general monitoring and starts the UC core with a listener.
     */
    private fun initUC(params: WVAppParams) {

        Log.i(TAG, "initUC: start ")
        try {
            // The application comes from PelvitiaGlobals, not from the task context.
            WindVaneSDK.init(PelvitiaGlobals.application, "cache", params)

            TBConfigManager.getInstance().initConfig()
            //开启 mtop ssr 请求
            WVCommonConfig.commonConfig.enableMtopSsrRequest = true

            val mMonitorImpl = WVMonitorImpl()
            WVMonitorService.registerPerformanceMonitor(mMonitorImpl)
            WVMonitorService.registerWVMonitor(mMonitorImpl)
            val ucInitListener = UniAppTaskUcListener()
            WVCore.getInstance().initUCCore(PelvitiaGlobals.application, ucInitListener)
        } catch (t: Throwable) {
            // Any Throwable skips the rest of UC setup and is only logged.
            Log.i(TAG, "initUC: init meet exception $t")
        }
    }
}
