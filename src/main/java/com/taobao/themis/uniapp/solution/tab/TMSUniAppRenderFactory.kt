/*
 * Picks a renderer for each uni-app page. Pages with an empty URL or in swiper mode get a
 * placeholder TabEmptyRender. Any other page gets a Weex or web render, chosen from the page
 * model's renderer string.
 */
package com.taobao.themis.uniapp.solution.tab

import com.taobao.themis.kernel.TMSInstance
import com.taobao.themis.kernel.page.ITMSPage
import com.taobao.themis.kernel.render_factory.TMSBaseRenderFactory
import com.taobao.themis.kernel.runtime.TMSRenderListener
import com.taobao.themis.kernel.runtime.TMSRenderProtocol
import com.taobao.themis.web.runtime.TMSWebRender
import com.taobao.themis.weex.runtime.TMSWeexRender

class TMSUniAppRenderFactory(instance: TMSInstance):TMSBaseRenderFactory(instance) {

    override fun createRender(page: ITMSPage, renderListener: TMSRenderListener): TMSRenderProtocol {
        // 页面URL为空或为Swiper模式时使用占位渲染
        return if (page.pageUrl.isEmpty() || page.pageParams.pageModel.isSwiperModel()) {
            TabEmptyRender(page, renderListener)
        } else {
            // Only "weex" selects Weex. "web" and every other value fall back to TMSWebRender, so
            // a renderer of "native" also gets a web render.
            when (page.pageParams.pageModel.renderer) {
                "weex" -> TMSWeexRender(page, renderListener)
                // uniapp web render:
                "web" -> TMSWebRender(page, renderListener)
                else ->
                    // uniapp web render:
                    TMSWebRender(page, renderListener)
            }
        }
    }


}
