/*
 * Page-mode uni-app solution: it keeps the base uni-app behaviour and supplies only a
 * TMSUniAppRenderFactory built on its instance, the same factory the tab solution uses.
 */
package com.taobao.themis.uniapp.solution.page

import com.taobao.themis.kernel.TMSInstance
import com.taobao.themis.kernel.render_factory.ITMSRenderFactory
import com.taobao.themis.uniapp.solution.TMSBaseUniAppSolution
import com.taobao.themis.uniapp.solution.tab.TMSUniAppRenderFactory

class TMSUniAppPageSolution(instance: TMSInstance) : TMSBaseUniAppSolution(instance) {
    override fun createRenderFactory(): ITMSRenderFactory {
        return TMSUniAppRenderFactory(mInstance)
    }
}
