/*
 * Base contract for instance extensions: bound to a TMSInstance on register and released on
 * unregister.
 */
package com.taobao.themis.kernel.extension.instance

import com.taobao.themis.kernel.TMSInstance

interface IExtension {

    /**
     * 绑定TMSInstance
     */
    fun onRegister(instance:TMSInstance)

    /**
     * 解绑
     */
    fun onUnRegister()
}
