/*
 * Shows the page container's title bar when the page resumes and hides it when the page pauses; a
 * missing page context, container or title bar makes the call a no-op.
 */
package com.taobao.themis.kernel.page.lifecycle

import com.taobao.themis.kernel.page.ITMSPage

class TitleBarLifeCycleListener : ITMSPage.LifeCycleListener {
    override fun onStart(page: ITMSPage) {
    }

    override fun onResume(page: ITMSPage) {
        page.pageContext?.pageContainer?.titleBar?.onShow()
    }

    override fun onPause(page: ITMSPage) {
        page.pageContext?.pageContainer?.titleBar?.onHide()
    }

    override fun onStop(page: ITMSPage) {
    }

    override fun onViewDisappear(page: ITMSPage) {
    }

    override fun onViewAppear(page: ITMSPage) {
    }
}
