/*
 * Startup job that initializes the remote configuration SDK. It maps the context's environment to
 * the SDK's env mode and builds a config with a fixed key, version, server type and update mode.
 */
package com.alimm.Maigc.Android.launch.task

import com.alibaba.wireless.lst.initengine.EnvEnum
import com.alibaba.wireless.lst.initengine.InitTaskContext
import com.alibaba.wireless.lst.initengine.job.IJob
import com.taobao.orange.OConfig
import com.taobao.orange.OConstant
import com.taobao.orange.OrangeConfig

class OrangeTask : IJob {

    override fun run(context: InitTaskContext) {
        // There is no else branch, so the when must cover every EnvEnum value; PREVIEW maps to
        // PREPARE.
        val env = when (context.env) {
            EnvEnum.ONLINE -> OConstant.ENV.ONLINE.envMode
            EnvEnum.PREVIEW -> OConstant.ENV.PREPARE.envMode
        }
        OrangeConfig.getInstance().run {
            init(context.application, OConfig.Builder()
                .setAppKey("YOUR_APP_KEY")
                .setAppVersion("1.0.2.0")
                .setEnv(env)
                .setServerType(OConstant.SERVER.TAOBAO.ordinal)
                .setIndexUpdateMode(OConstant.UPDMODE.O_ALL.ordinal)
                .setTime(0)
                .build())
        }
    }
}
