package com.pelvitia.android.abilityidl.ability

import com.taobao.android.abilityidl.callback.IAbilityCallback

/**
 * Clicks are reported as PelvitiaLoginClickInfo; framework errors go through onError.
 */
interface IPelvitiaLoginUIClickListnerEvent :IAbilityCallback{
    fun onUIClickListener(info: PelvitiaLoginClickInfo)
}
