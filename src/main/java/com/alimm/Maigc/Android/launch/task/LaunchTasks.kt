package com.alimm.Maigc.Android.launch.task

import com.alibaba.wireless.lst.initengine.InitTaskContext
import com.alibaba.wireless.lst.initengine.job.IJob
import com.alimm.Maigc.Android.launch.tms.TMSManifestWebAdapter
import com.alimm.Maigc.Android.launch.tms.adapter.TMSEnvironmentService
import com.taobao.themis.inside.adapter.TMSExecutorImpl
import com.taobao.themis.inside.adapter.TMSMonitorImpl
import com.taobao.themis.kernel.adapter.IEnvironmentService
import com.taobao.themis.kernel.adapter.IMonitorAdapter
import com.taobao.themis.kernel.executor.IExecutorService
import com.taobao.themis.kernel.manager.TMSAdapterManager
import com.taobao.themis.web.runtime.IWebAdapter
import com.ut.mini.UTAnalytics

/**
 * The start-up tasks, in the order the init engine runs them once the privacy policy is agreed: the crash
 * reporter first, so that it sees the others fail; orange before everything that reads it or registers
 * listeners on it (UT's sip sampling, the SSR unit configs, UniAppTask); mtop before WindVane turns on its
 * mtop SSR requests; the ability hubs once the ability engine has its executor; the container's adapters before
 * the container starts in UniAppTask; the vivo push channel last.
 */
object LaunchTasks {
    @JvmStatic
    fun all(): List<IJob> = listOf(
        CrashSDKTask(),
        ApmTask(),
        OrangeTask(),
        UTTask(),
        MtopTask(),
        ZCacheInitTask(),
        MegaTask(),
        AbilityTask(),
        TMSAdapterTask(),
        UniAppTask(),
        AgooAssistTask()
    )

    /** Hands the app's description to UT analytics, which then sends the app-launch hit. */
    class UTTask : IJob {
        override fun run(context: InitTaskContext) {
            UTAnalytics.getInstance().setAppApplicationInstance(context.application, UTTaskApplication())
        }
    }

    /** Registers the ability hubs and the engine's injected interfaces. */
    class AbilityTask : IJob {
        override fun run(context: InitTaskContext) {
            AbilityEntrance.init()
        }
    }

    /** Registers the app's adapters with the themis container. */
    class TMSAdapterTask : IJob {
        override fun run(context: InitTaskContext) {
            TMSAdapterManager.register(IEnvironmentService::class.java, TMSEnvironmentService())
            TMSAdapterManager.register(IWebAdapter::class.java, TMSManifestWebAdapter())
            TMSAdapterManager.register(IExecutorService::class.java, TMSExecutorImpl())
            TMSAdapterManager.register(IMonitorAdapter::class.java, TMSMonitorImpl())
        }
    }
}
