/*
 * Click payload for the UI click listener, with plain public fields that the login wrapper
 * converts to JSON with fastjson.
 */
package com.pelvitia.android.abilityidl.ability

import com.alibaba.ability.result.IAbilityResult
import kotlin.jvm.JvmField

class PelvitiaLoginClickInfo : IAbilityResult {

    /**
     * 状态码
     */
    @JvmField
    var code: String? = null

    /**
     * 扩展字符串
     */
    @JvmField
    var extraJsonStr: String? = null

}
