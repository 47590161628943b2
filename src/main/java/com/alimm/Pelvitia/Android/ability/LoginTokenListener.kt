package com.alimm.Pelvitia.Android.ability

import com.mobile.auth.gatewayauth.TokenResultListener
import com.pelvitia.android.abilityidl.ability.IPelvitiaLoginTokenListnerEvent

/**
 * Hands the gateway-auth SDK's token answer on to the login ability's listener.
 */
class LoginTokenListener(private val callback: IPelvitiaLoginTokenListnerEvent) : TokenResultListener {
    override fun onTokenSuccess(result: String) {
        callback.onTokenSuccess(result)
    }

    override fun onTokenFailed(result: String) {
        callback.onTokenFailed(result)
    }
}
