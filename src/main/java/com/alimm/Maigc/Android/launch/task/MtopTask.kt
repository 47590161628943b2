/*
 * Startup job that configures the network gateway SDK with two named instances. It sets logging,
 * initializes the SSR adapter and stores unit-to-region mappings. Next it gives the SSR instance a
 * key, version and three domains and binds a login implementation to it. Last, it configures the
 * INNER instance and switches it to the environment taken from the context. The settings for an
 * instance id are written before Mtop.instance creates that instance.
 */
package com.alimm.Maigc.Android.launch.task

import android.text.TextUtils

import com.alibaba.wireless.lst.initengine.EnvEnum
import com.alibaba.wireless.lst.initengine.InitTaskContext
import com.alibaba.wireless.lst.initengine.job.IJob
import com.taobao.mtop.SsrAdapter
import com.taobao.tao.remotebusiness.login.RemoteLogin

import mtopsdk.common.util.TBSdkLog
import mtopsdk.mtop.domain.EnvModeEnum
import mtopsdk.mtop.intf.Mtop
import mtopsdk.mtop.intf.MtopAccountSiteUtils
import mtopsdk.mtop.intf.MtopSetting
import mtopsdk.ssrcore.MtopSsrService
import mtopsdk.ssrcore.login.SsrLoginImpl
import mtopsdk.ssrcore.util.SsrUnitRuleUtils

class MtopTask : IJob {

    override fun run(context: InitTaskContext) {
        TBSdkLog.setTLogEnabled(false)
        TBSdkLog.setPrintLog(true)
        TBSdkLog.setLogEnable(TBSdkLog.LogEnable.DebugEnable)
        // The when has no else branch, so it must cover every EnvEnum value; PREVIEW maps to the
        // prepare mode.
        val envMode = when (context.env) {
            EnvEnum.ONLINE -> EnvModeEnum.ONLINE
            EnvEnum.PREVIEW -> EnvModeEnum.PREPARE
        }
        SsrAdapter.registerService(MtopSsrService())
        SsrAdapter.init(context.application)
        //注册 unitName->region 映射关系
        val unitConfigs = SsrAdapter.getUnitConfigs()
        if (unitConfigs.size > 0) {
            val application = context.application
            if (application != null && !unitConfigs.isEmpty()) {
                for (region in unitConfigs.keys) {
                    val unitNames = unitConfigs[region]
                    if (!TextUtils.isEmpty(unitNames)) {
                        // 只为尚未记录的 unitName 保存映射
                        for (unitName in unitNames!!.split(",").dropLastWhile { it.isEmpty() }) {
                            // A unit that is already mapped keeps its region, so when two regions
                            // list the same unit, the region iterated first wins.
                            if (TextUtils.isEmpty(SsrUnitRuleUtils.getServiceDomain(application, unitName))) {
                                SsrUnitRuleUtils.saveServiceDomain(application, unitName, region)
                            }
                        }
                    }
                }
            }
        }

        val ssrDomains = SSR_DOMAINS
        val applicationContext = context.application
        val domains = ssrDomains.toList()
        val instanceId = "SSR"
        val ttid = context.ttid
        val index = 0
        MtopSetting.setAppKeyIndex(instanceId, index, 2)
        MtopSetting.setAppVersion(instanceId, "3")
        MtopSetting.setAppKey(instanceId, "YOUR_APP_KEY")
        // SSR_DOMAINS must hold at least three entries, and they fill the three domain slots in
        // array order.
        MtopSetting.setMtopDomain(instanceId, domains[0], domains[1], domains[2])

        val mtop = Mtop.instance(instanceId, applicationContext, ttid, 0)
        MtopAccountSiteUtils.bindInstanceId(instanceId, "mtop_ssr")
        val ssrLoginImpl = SsrLoginImpl.getSsrLoginImpl(applicationContext.applicationContext)
        RemoteLogin.setLoginImpl(mtop, ssrLoginImpl)

        //only inner
        MtopSetting.setAppKeyIndex("INNER", 0, 2)
        MtopSetting.setAppVersion("INNER", "3")
        MtopSetting.setAppKey("INNER", "YOUR_APP_KEY")

        // In this method, only the INNER instance gets the ttid registration and the environment
        // switch.
        Mtop.instance("INNER", context.context).run {
            registerTtid(context.ttid)
            switchEnvMode(envMode)
        }
    }

    companion object {
        private val SSR_DOMAINS = arrayOf("guide-acs.m.taobao.com", "guide-acs.wapa.taobao.com", "guide-acs.waptest.taobao.com")
    }
}
