/*
 * Extension contract reporting a real width and height, each of which may be null.
 */
package com.taobao.themis.kernel.extension.instance

interface IClusterWidgetSizeExtension: IExtension {

    /**
     * 真实的高度
     */
    fun getRealHeight():Float?

    /**
     * 真实的宽度
     */
    fun getRealWidth():Float?
}
