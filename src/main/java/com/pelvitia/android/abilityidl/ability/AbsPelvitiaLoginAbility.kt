/*
 * Abstract login ability: the token request and UI click registration answer through listeners,
 * while updateUTUserInfo returns a Result synchronously.
 */
package com.pelvitia.android.abilityidl.ability

import com.alibaba.ability.env.IAbilityContext
import com.alibaba.ability.result.ErrorResult
import com.alibaba.ability.result.Result
import com.taobao.android.abilityidl.AbsAbilityLifecycle

abstract class AbsPelvitiaLoginAbility : AbsAbilityLifecycle() {

    /**
     * The implementation reports through onTokenSuccess or onTokenFailed, and the wrapper turns
     * both into finish results.
     */
    abstract fun getLoginToken(context: IAbilityContext, listnerEvent: IPelvitiaLoginTokenListnerEvent)

    /**
     * 设置ＵＩ按钮的点击事件
     */
    abstract fun setOnUIClickListener(context: IAbilityContext, listnerEvent: IPelvitiaLoginUIClickListnerEvent)


    /**
     * 更新UT用户信息
     */
    abstract fun updateUTUserInfo(context: IAbilityContext, userInfo: PelvitiaLoginUserInfoParams): Result<Any, ErrorResult>

}
