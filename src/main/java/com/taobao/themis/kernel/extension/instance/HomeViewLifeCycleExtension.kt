/*
 * Forwards app pause, resume, start and stop callbacks to the home page. Until
 * handleHomePageStickyLifeCycle runs, each callback is queued by name instead of forwarded. That
 * method replays the queue on the given page and then sets hasAttach, so later callbacks go
 * straight to the page that getHomeViewPage picks. If that lookup returns null, the callback is
 * skipped.
 */
package com.taobao.themis.kernel.extension.instance

import com.taobao.themis.kernel.TMSInstance
import com.taobao.themis.kernel.page.ITMSPage
import com.taobao.themis.kernel.utils.TMSConfigUtils
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 将应用的生命周期转发给首页，首页 attach 之前的回调先缓存起来
 */
class HomeViewLifeCycleExtension(private val instance: TMSInstance) : IAppLifeCycleExtension {
    /**
     * Keeps callback names in arrival order, duplicates included, so pause, resume, pause replays
     * as three separate calls.
     */
    private val mStickyList = ArrayList<String>()
    private val hasAttach = AtomicBoolean(false)

    override fun onPause() {
        if (!hasAttach.get()) {
            mStickyList.add("onPause")
            return
        }
        getHomeViewPage()?.onPause()
    }

    override fun onResume() {
        if (!hasAttach.get()) {
            mStickyList.add("onResume")
            return
        }
        getHomeViewPage()?.onResume()
    }

    override fun onStart() {
        if (!hasAttach.get()) {
            mStickyList.add("onStart")
            return
        }
        getHomeViewPage()?.onStart()
    }

    override fun onStop() {
        if (!hasAttach.get()) {
            mStickyList.add("onStop")
            return
        }
        getHomeViewPage()?.onStop()
    }

    /**
     * 将 attach 之前缓存的生命周期回放给首页，之后的回调直接转发
     */
    fun handleHomePageStickyLifeCycle(page: ITMSPage) {
        for (lifecycle in mStickyList) {
            when (lifecycle) {
                "onPause" -> page.onPause()
                "onStart" -> page.onStart()
                "onStop" -> page.onStop()
                "onResume" -> page.onResume()
            }
        }
        // The flag is set only after the replay, so callbacks that arrive before it are queued
        // rather than sent ahead of the earlier events.
        hasAttach.set(true)
    }

    override fun onUnRegister() {
    }

    private fun getHomeViewPage(): ITMSPage? {
        // With the local switch on, which is the default, a page is returned only when exactly one
        // page is alive; with two pages open, callbacks are dropped. With the switch off, the top
        // page receives them.
        return if (TMSConfigUtils.getBooleanConfigLocal("themis_common_config", "enableFixLifeCycle", true)) {
            if (instance.pageManager.alivePageCount == 1) {
                instance.pageManager.pageByIndex
            } else null
        } else {
            instance.pageManager.topPage
        }
    }

    override fun onRegister(instance: TMSInstance) {}
}
