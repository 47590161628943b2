/*
 * Instance extension contract for a pool of pre-rendered sub pages. Callers check capacity, start
 * a render, report success, and finally take a finished page by its URL.
 */
package com.taobao.themis.kernel.extension.instance

import com.taobao.themis.kernel.page.ITMSPage

interface IPreRenderPoolExtension : IExtension {
    /**
     * 开始预渲染，池为空时加入并返回true，否则返回false
     * page:传入的page对象
     */
    fun startSubPagePreRender(page: ITMSPage): Boolean

    /**
    预渲染成功后，预渲染的page对象需要调用此方法
    page:传入的page对象
     */
    fun subPagePreRenderSuccess(page: ITMSPage)

    /**
    使用预渲染对象
    url: 传入的页面url
    return 如果有则返回page对象，否则返回null
     */
    fun getAndRemovePreRenderSubPage(url: String): ITMSPage?

    /**
     * 当前是否可以开启预渲染
     */
    fun canIPreRenderSubPage(): Boolean
}
