/*
 * Reads the user nickname, id, openId and site from a parameter map when built, and each field
 * falls back to the null default passed to MegaUtils.
 */
package com.pelvitia.android.abilityidl.ability

import com.alibaba.ability.MegaUtils
import kotlin.jvm.JvmField

class PelvitiaLoginUserInfoParams(params: Map<String, Any?>?) {
    /**
     * 用户昵称
     */
    @JvmField
    var userNick: String? = MegaUtils.getStringValue(params, "userNick", null)

    /**
     * 用户id
     */
    @JvmField
    var userId: String? = MegaUtils.getStringValue(params, "userId", null)

    @JvmField
    var openId: String? = MegaUtils.getStringValue(params, "openId", null)

    /**
     * 用户所在站点
     */
    @JvmField
    var userSite: String? = MegaUtils.getStringValue(params, "userSite", null)

}
