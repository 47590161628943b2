/*
 * On registration, sets up user tracking for the instance's activity based on its solution type.
 * Every type except single-page web has the current page skipped. Uniapp instances outside a
 * fragment container also report a page view by router index, so they get both calls. If no
 * tracker adapter is registered, both calls are skipped.
 */
package com.taobao.themis.kernel.extension.instance

import com.taobao.themis.kernel.TMSInstance
import com.taobao.themis.kernel.adapter.IUserTrackerAdapter
import com.taobao.themis.kernel.manager.TMSAdapterManager
import com.taobao.themis.kernel.solution.TMSSolutionType

class TMSUTExtension : IExtension {
    override fun onRegister(instance: TMSInstance) {
        //非单页Web场景跳过当前页面的UT页面埋点
        if (instance.solutionType != TMSSolutionType.WEB_SINGLE_PAGE) {
            val userTrackAdapter = TMSAdapterManager.get(IUserTrackerAdapter::class.java)
            userTrackAdapter?.skipPage(instance.activity)
        }
        //uniapp 且非Fragment容器时，按router index上报PV
        if (instance.solutionType == TMSSolutionType.UNIAPP && !instance.startParams.isFragmentContainer) {
            val userTrackAdapter = TMSAdapterManager.get(IUserTrackerAdapter::class.java)
            userTrackAdapter?.pvWithRouterIndex(instance.activity)
        }
    }

    override fun onUnRegister() {
    }
}
