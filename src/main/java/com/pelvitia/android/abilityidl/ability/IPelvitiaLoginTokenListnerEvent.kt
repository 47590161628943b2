/*
 * Listener for the token request; success and failure each carry one string.
 */
package com.pelvitia.android.abilityidl.ability

import com.taobao.android.abilityidl.callback.IAbilityCallback

interface IPelvitiaLoginTokenListnerEvent: IAbilityCallback {
    fun onTokenSuccess(result: String)
    fun onTokenFailed(result: String)
}
