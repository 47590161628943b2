package com.alimm.Pelvitia.Android.ability

import com.alimm.Pelvitia.Android.login.OnUIClickCallback
import com.pelvitia.android.abilityidl.ability.IPelvitiaLoginUIClickListnerEvent
import com.pelvitia.android.abilityidl.ability.PelvitiaLoginClickInfo

/**
 * Hands a click on the one-key login page on to the login ability's listener, as a [PelvitiaLoginClickInfo].
 */
class UIClickListener(private val callback: IPelvitiaLoginUIClickListnerEvent) : OnUIClickCallback {
    override fun onClick(code: String?, jsonString: String?) {
        callback.onUIClickListener(PelvitiaLoginClickInfo().apply {
            this.code = code
            extraJsonStr = jsonString
        })
    }
}
