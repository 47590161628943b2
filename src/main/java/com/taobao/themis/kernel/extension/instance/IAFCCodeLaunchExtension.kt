/*
 * Marker extension interface that only exposes the TMS_AFC_FLAG key constant.
 */
package com.taobao.themis.kernel.extension.instance

interface IAFCCodeLaunchExtension : IExtension {
    companion object {
        const val TMS_AFC_FLAG = "isAFCColdLaunch"
    }
}
