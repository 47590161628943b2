package com.taobao.themis.kernel.page.lifecycle

import com.taobao.themis.kernel.extension.page.IAPMPageExtension
import com.taobao.themis.kernel.page.ITMSPage

/**
 * Commits page APM data when a page is paused or disappears.
 */
class APMLifeCycleListener : ITMSPage.LifeCycleListener {
    override fun onStart(page: ITMSPage) {
    }

    override fun onResume(page: ITMSPage) {
    }

    override fun onPause(page: ITMSPage) {
        //skip fragment containers
        if (!page.instance.startParams.isFragmentContainer) {
            //commit pageAPM
            page.getExtension(IAPMPageExtension::class.java)?.commitPageAPM()
        }
    }

    override fun onStop(page: ITMSPage) {
    }

    override fun onViewDisappear(page: ITMSPage) {
        // Disappearing views commit APM through the same path as a pause, so fragment containers
        // are skipped here too.
        onPause(page)
    }

    override fun onViewAppear(page: ITMSPage) {
    }

}
