package com.alimm.Maigc.Android.launch.task

import com.alibaba.wireless.lst.initengine.InitTaskContext
import com.alibaba.wireless.lst.initengine.job.IJob
import com.vivo.push.PushClient

/**
 * Turns on the vivo push channel at start-up. Once it is on, [AgooAssistLambda] asks for the registration id and
 * [AgooAssistRegIdListener] reports it to agoo as the third-party push token.
 */
class AgooAssistTask : IJob {
    override fun run(context: InitTaskContext) {
        PushClient.getInstance(context.context).turnOnPush(AgooAssistLambda(context.context))
    }
}
