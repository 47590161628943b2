/*
 * Starts an MTOP data prefetch when a page registers, through the instance's
 * IMTOPPrefetchExtension, but only when the page model id differs from the page id parsed from the
 * instance URL.
 */
package com.taobao.themis.uniapp.solution.extension.page

import com.taobao.themis.kernel.extension.page.IPageExtension
import com.taobao.themis.kernel.page.ITMSPage
import com.taobao.themis.kernel.utils.TMSUniAppUtils
import com.taobao.themis.uniapp.solution.extension.instance.IMTOPPrefetchExtension

/**
 * MTOP_PREFETCH 拓展点：页面注册时发起 MTOP 数据预请求
 */
class MTOPPrefetchPageExtension(private val page: ITMSPage) : IPageExtension {
    override fun onRegister(page: ITMSPage) {
        // A missing model id or an unparseable instance URL ends registration without any
        // prefetch.
        val id = page.pageParams.pageModel.id ?: return
        val prefetchForAnotherInst =
            TMSUniAppUtils.parseUniAppUrl(page.instance.url)?.let { it.pageId == id } ?: return
        if (prefetchForAnotherInst) {
            // 页面ID与实例URL中的页面ID一致时，不再主动触发预请求
            return
        }

        // If the instance has no IMTOPPrefetchExtension, no request is made.
        page.instance.getExtension(IMTOPPrefetchExtension::class.java)?.prefetch(page)
    }

    override fun onBindContext() {

    }

    override fun onUnRegister() {

    }

}
