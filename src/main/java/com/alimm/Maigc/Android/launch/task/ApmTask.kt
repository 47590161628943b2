/*
 * Startup job that configures the APM monitoring SDK. It builds one parameter map from the init
 * context and fixed values, then passes the same map to two initializers in turn.
 */
package com.alimm.Maigc.Android.launch.task

import com.alibaba.wireless.lst.initengine.InitTaskContext
import com.alibaba.wireless.lst.initengine.job.IJob
import com.taobao.monitor.adapter.TBAPMAdapterLauncherPart2
import com.taobao.monitor.adapter.TBAPMInitiator
import com.taobao.monitor.adapter.common.TBAPMConstants

import java.util.HashMap

class ApmTask : IJob {
    override fun run(context: InitTaskContext) {
        // Set before either initializer runs, so both of them see it.
        TBAPMConstants.needTBExecutor = false
        val params = HashMap<String, Any>()
        params["deviceId"] = "xxxxx"
        params["onlineAppKey"] = "YOUR_APP_KEY"
        params["appVersion"] = "1.0.2.0"
        params["appBuild"] = "x.x.x"
        // Process name, ttid and start time come from the context, and the remaining entries are
        // constants.
        params["process"] = context.processName
        params["ttid"] = context.ttid
        params["channel"] = "xxxxx"
        params["appPatch"] = "xxxxx"
        params["appLauncherStartTime"] = context.startTime
        params["needApmSpeed"] = false
        params["needDatahub"] = true
        params["needApmAutoWrapLoginInfo"] = false
        TBAPMInitiator().init(context.application, params)
        TBAPMAdapterLauncherPart2().init(context.application, params)
    }
}
