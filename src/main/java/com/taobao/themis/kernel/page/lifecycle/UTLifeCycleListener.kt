/*
 * onResume and onPause share one gate: nothing is reported for embedded containers. Nothing is
 * reported either while the instance has a code-launch extension and the first-enter flag is still
 * set. View appear and disappear reuse these two methods, so they follow the same gate and flag.
 */
package com.taobao.themis.kernel.page.lifecycle

import com.taobao.themis.kernel.TMSContainerType
import com.taobao.themis.kernel.adapter.IUserTrackerAdapter
import com.taobao.themis.kernel.extension.instance.IAFCCodeLaunchExtension
import com.taobao.themis.kernel.manager.TMSAdapterManager
import com.taobao.themis.kernel.page.ITMSPage
import com.taobao.themis.kernel.solution.TMSSolutionType
import com.taobao.themis.kernel.utils.TMSUserTrackerUtils

/**
 * Reports page appear/disappear and page properties to the user tracker.
 */
class UTLifeCycleListener : ITMSPage.LifeCycleListener {

    /**
     * Starts true and is cleared at the end of every onPause, whichever branch ran. For a
     * code-launched instance, only the first resume and the first pause skip reporting.
     */
    private var mTBOpenFirstEnter = true

    override fun onStart(page: ITMSPage) {
    }

    override fun onResume(page: ITMSPage) {
        if (page.instance.getExtension(IAFCCodeLaunchExtension::class.java) != null && mTBOpenFirstEnter) {
            //special case for code launch
        } else if (page.instance.containerType == TMSContainerType.EMBEDDED) {
            //not allow UT for embedded containers
        } else {
            //uniapp
            if (page.instance.solutionType == TMSSolutionType.UNIAPP
                && !page.instance.startParams.isFragmentContainer
            ) {
                // Uniapp pages outside fragment containers report with the page manager's alive
                // page count; every other reporting page uses plain pageAppear.
                TMSAdapterManager.get(IUserTrackerAdapter::class.java)
                    ?.pageAppearWithRouter(
                        page.instance.activity,
                        page.instance.pageManager.getAlivePageCount()
                    )
            } else {
                //appear全埋点
                TMSAdapterManager.get(IUserTrackerAdapter::class.java)
                    ?.pageAppear(page.instance.activity)
            }
            //page properties
            val instance = page.instance
            val activity = instance.activity
            // After the appear call, properties, UT params, page name and the instance URL are
            // pushed against the activity. Each step looks the adapter up again, so a missing
            // adapter skips every call.
            TMSAdapterManager.get(IUserTrackerAdapter::class.java)?.updatePageProperties(
                activity,
                TMSUserTrackerUtils.getUTPageProperties(instance)
            )

            //updatePageUtParam
            TMSAdapterManager.get(IUserTrackerAdapter::class.java)
                ?.updatePageUtParam(activity, TMSUserTrackerUtils.getUTParams(instance))
            //updatePageName
            TMSAdapterManager.get(IUserTrackerAdapter::class.java)
                ?.updatePageName(activity, TMSUserTrackerUtils.getPageName(instance))

            //updatePageUrl
            val url = instance.url
            TMSAdapterManager.get(IUserTrackerAdapter::class.java)?.updatePageUrl(activity, url)
        }
    }

    override fun onPause(page: ITMSPage) {
        if (page.instance.getExtension(IAFCCodeLaunchExtension::class.java) != null && mTBOpenFirstEnter) {
            //special case for code launch
        } else if (page.instance.containerType == TMSContainerType.EMBEDDED) {
            //not allow UT for embedded containers
        } else {
            //disappear全埋点
            TMSAdapterManager.get(IUserTrackerAdapter::class.java)
                ?.pageDisappear(page.instance.activity)
        }
        mTBOpenFirstEnter = false
    }

    override fun onStop(page: ITMSPage) {
    }

    /**
     * Reports a disappear and also clears the first-enter flag, just as a real pause does.
     */
    override fun onViewDisappear(page: ITMSPage) {
        onPause(page)
    }

    override fun onViewAppear(page: ITMSPage) {
        onResume(page)
    }

}
