// Stand-in for the themis container's debug check (com.taobao.themis.kernel.utils.isDebugMode): the host's debug switch.
package com.taobao.themis.kernel.utils

import com.taobao.android.utils.Debuggable

fun isDebugMode(): Boolean = Debuggable.isDebug()
