/*
 * Acts as the page-close and app-close extension for a page, but does little: it keeps at most one
 * UniAPIPageCloseInterceptor and clears it when that same interceptor is removed. Back presses are
 * never consumed, and closeApp and the bind, register and unregister callbacks do nothing.
 */
package com.taobao.themis.kernel.extension.controller

import com.taobao.themis.kernel.TMSBackPressedType
import com.taobao.themis.kernel.extension.page.ICloseAppPageExtension
import com.taobao.themis.kernel.extension.page.IPageClosePageExtension
import com.taobao.themis.kernel.extension.page.UniAPIPageCloseInterceptor
import com.taobao.themis.kernel.page.ITMSPage

class EmbedContainerPageExtension(private val page: ITMSPage) :
    IPageClosePageExtension, ICloseAppPageExtension {
    private var mInterceptor: UniAPIPageCloseInterceptor? = null
    /**
     * Only a UniAPIPageCloseInterceptor is stored, and a later one replaces the earlier one;
     * interceptors of other types are dropped without notice.
     */
    override fun addPageCloseInterceptor(interceptor: IPageClosePageExtension.PageCloseInterceptor) {
        if (interceptor is UniAPIPageCloseInterceptor) {
            mInterceptor = interceptor;
        }
    }


    /**
     * Returning false leaves the back press unhandled by this extension.
     */
    override fun onBackPressed(type: TMSBackPressedType?): Boolean {
        return false;
    }

    override fun closeApp() {
    }

    override fun removePageCloseInterceptor(interceptor: IPageClosePageExtension.PageCloseInterceptor) {
        // Removing an interceptor other than the stored one leaves the stored one in place.
        if (interceptor == mInterceptor) {
            mInterceptor = null;
        }
    }

    override fun onBindContext() {

    }

    override fun onRegister(page: ITMSPage) {
    }

    override fun onUnRegister() {
    }
}
