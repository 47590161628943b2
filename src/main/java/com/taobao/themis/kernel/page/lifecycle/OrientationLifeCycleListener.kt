/*
 * Applies each page's declared orientation to its host activity as pages resume and pause.
 * onResume requests the current page's orientation. onPause hands orientation back to the top page
 * of the instance's page manager. Both first pass through preCheck, which skips tab item pages,
 * embedded containers, and large-screen pads or folds when the fold config is on. The large-screen
 * rule does not apply to pages rendered with FANVAS.
 */
package com.taobao.themis.kernel.page.lifecycle

import android.content.pm.ActivityInfo
import com.taobao.themis.kernel.TMSContainerType
import com.taobao.themis.kernel.container.Window
import com.taobao.themis.kernel.extension.page.tab.ITabItemPageExtension
import com.taobao.themis.kernel.page.ITMSPage
import com.taobao.themis.kernel.page.getOrientation
import com.taobao.themis.kernel.utils.TMSConfigUtils
import com.taobao.themis.utils.TMSCommonUtils

class OrientationLifeCycleListener : ITMSPage.LifeCycleListener {
    /**
     * preCheck
     * 前置条件检查
     */
    private fun preCheck(page: ITMSPage): Boolean {
        //not allow handle orientation for page with tabbar
        if (page.getExtension(ITabItemPageExtension::class.java) != null) {
            return false
        }
        //not allow handle for embedded containers
        if (page.instance.containerType == TMSContainerType.EMBEDDED) {
            return false
        }
        //在折叠屏等大屏设备上忽略横竖屏配置，这里对于FANVAS小程序不生效
        if (TMSConfigUtils.getBooleanConfig("themis_common_config", "enableFoldOrPadAutoRotation", true)
            && TMSCommonUtils.isPadOrFold(page.instance.activity) && page.renderType != "FANVAS"
        ) {
            // The config defaults to true, so a missing config value still makes pads and folds
            // ignore the page's orientation.
            return false
        }

        return true
    }

    /**
     * requestOrientation 请求页面方向
     */
    private fun requestOrientation(page: ITMSPage) {
        //request orientation
        when (page.getOrientation()) {
            // Only PORTRAIT and LANDSCAPE change the activity; any other value leaves its
            // requested orientation as it was.
            Window.Orientation.PORTRAIT -> {
                page.instance.activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            Window.Orientation.LANDSCAPE -> {
                page.instance.activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
            else -> {
            }
        }
    }

    override fun onStart(page: ITMSPage) {
    }

    override fun onResume(page: ITMSPage) {
        if (!preCheck(page)) {
            return
        }
        //request orientation for current page
        requestOrientation(page)
    }

    override fun onPause(page: ITMSPage) {
        if (!preCheck(page)) {
            return
        }
        //request orientation for top page
        page.instance.pageManager.getTopPage()?.let {
            // When the pausing page is itself the top page, no request is made and the activity
            // keeps its current orientation.
            if (it != page) {
                requestOrientation(it)
            }
        }
    }

    override fun onStop(page: ITMSPage) {
    }

    override fun onViewDisappear(page: ITMSPage) {
    }

    override fun onViewAppear(page: ITMSPage) {
    }
}
