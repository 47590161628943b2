/*
 * Each callback looks up the page's IRUMPageExtension and does nothing if it is absent. Start and
 * view-appear both mark the view as appeared, pause and view-disappear both commit page RUM, and
 * stop commits the pop finish.
 */
package com.taobao.themis.kernel.page.lifecycle

import com.taobao.themis.kernel.extension.page.rum.IRUMPageExtension
import com.taobao.themis.kernel.page.ITMSPage

/**
 * Forwards page life cycle events to the RUM page extension.
 */
class RUMLifeCycleListener : ITMSPage.LifeCycleListener {

    override fun onStart(page: ITMSPage) {
        page.getExtension(IRUMPageExtension::class.java)?.onViewAppear()
        // The returned span is not used here.
        page.getExtension(IRUMPageExtension::class.java)?.getPageSpan()
    }

    override fun onResume(page: ITMSPage) {
    }

    override fun onPause(page: ITMSPage) {
        page.getExtension(IRUMPageExtension::class.java)?.commitPageRUM()
    }

    override fun onStop(page: ITMSPage) {
        page.getExtension(IRUMPageExtension::class.java)?.commitPopFinish()
    }

    override fun onViewDisappear(page: ITMSPage) {
        //commit pageRUM
        page.getExtension(IRUMPageExtension::class.java)?.commitPageRUM()
    }

    override fun onViewAppear(page: ITMSPage) {
        page.getExtension(IRUMPageExtension::class.java)?.onViewAppear()
    }
}
