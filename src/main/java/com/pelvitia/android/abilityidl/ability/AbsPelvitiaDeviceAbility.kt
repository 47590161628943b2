/*
 * Abstract device ability whose getOAID reports the identifier through a listener instead of
 * returning it.
 */
package com.pelvitia.android.abilityidl.ability

import com.alibaba.ability.env.IAbilityContext
import com.taobao.android.abilityidl.AbsAbilityLifecycle

abstract class AbsPelvitiaDeviceAbility : AbsAbilityLifecycle() {
    abstract fun getOAID(context: IAbilityContext, listnerEvent: IPelvitiaDeviceOAIDListnerEvent)

}
