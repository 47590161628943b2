/*
 * Holds at most one pre-rendered sub page, tracked in two lists: pages still rendering and pages
 * already finished. A page is admitted only when both lists are empty and moves to the finished
 * list on success. It is handed out by URL, and that lookup also destroys any unfinished page with
 * a matching URL. Unregistering destroys and clears every page still held.
 */
package com.taobao.themis.kernel.extension.instance

import android.widget.Toast
import com.taobao.themis.kernel.TMSInstance
import com.taobao.themis.kernel.page.ITMSPage
import com.taobao.themis.kernel.utils.isDebugMode
import com.taobao.themis.utils.TMSUrlUtils
import java.util.concurrent.CopyOnWriteArrayList

class PreRenderPoolExtension(private val instance:TMSInstance) : IPreRenderPoolExtension {
    /**
     * Copy-on-write lists let the loops below remove entries while iterating, because each
     * iterator walks a snapshot.
     */
    private val mSubPagePreRenderStartPool = CopyOnWriteArrayList<ITMSPage>()
    private val mSubPagePreRenderSuccessPool = CopyOnWriteArrayList<ITMSPage>()

    override fun startSubPagePreRender(page: ITMSPage): Boolean {
        // One page in total across both lists; for example, a finished page that has not been
        // taken yet blocks any new start.
        if (mSubPagePreRenderStartPool.size == 0 && mSubPagePreRenderSuccessPool.size == 0) {
            mSubPagePreRenderStartPool.add(page)
            return true
        }
        return false
    }

    override fun subPagePreRenderSuccess(page: ITMSPage) {
        mSubPagePreRenderStartPool.remove(page)
        mSubPagePreRenderSuccessPool.add(page)
    }

    override fun getAndRemovePreRenderSubPage(url: String): ITMSPage? {
        // 尚未渲染完成的同url页面直接销毁
        for (ePage in mSubPagePreRenderStartPool) {
            if (TMSUrlUtils.compareUrl(url, ePage.getPageUrl())) {
                mSubPagePreRenderStartPool.remove(ePage)
                ePage.destroy()
            }
        }
        // Only the first finished page with a matching URL is removed and returned; if nothing
        // matches, the result is null.
        for (ePage in mSubPagePreRenderSuccessPool) {
            if (TMSUrlUtils.compareUrl(url, ePage.getPageUrl())) {
                mSubPagePreRenderSuccessPool.remove(ePage)
                if (isDebugMode()) {
                    Toast.makeText(instance.activity, "子页命中预渲染", Toast.LENGTH_SHORT).show()
                }
                return ePage
            }
        }
        return null
    }

    override fun canIPreRenderSubPage(): Boolean {
        return mSubPagePreRenderStartPool.size == 0 && mSubPagePreRenderSuccessPool.size == 0
    }

    override fun onUnRegister() {
        for (ePage in mSubPagePreRenderStartPool) {
            ePage.destroy()
        }
        mSubPagePreRenderStartPool.clear()
        for (ePage in mSubPagePreRenderSuccessPool) {
            ePage.destroy()
        }
        mSubPagePreRenderSuccessPool.clear()
    }

    override fun onRegister(instance: TMSInstance) {}

}
