/*
 * Listener for the OAID lookup; failures arrive through the inherited onError.
 */
package com.pelvitia.android.abilityidl.ability

import com.taobao.android.abilityidl.callback.IAbilityCallback

interface IPelvitiaDeviceOAIDListnerEvent: IAbilityCallback {
     fun onOAID(oaid: String)
}
