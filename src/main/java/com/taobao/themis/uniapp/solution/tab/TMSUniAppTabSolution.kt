/*
 * Tab-mode uni-app solution. Like the page solution, it differs from the base only in creating a
 * TMSUniAppRenderFactory for its instance.
 */
package com.taobao.themis.uniapp.solution.tab

import com.taobao.themis.kernel.TMSInstance
import com.taobao.themis.kernel.render_factory.ITMSRenderFactory
import com.taobao.themis.uniapp.solution.TMSBaseUniAppSolution

class TMSUniAppTabSolution(instance: TMSInstance) : TMSBaseUniAppSolution(instance) {
    override fun createRenderFactory(): ITMSRenderFactory {
        return TMSUniAppRenderFactory(mInstance)
    }
}
