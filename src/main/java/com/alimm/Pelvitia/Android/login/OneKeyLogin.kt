package com.alimm.Pelvitia.Android.login

import com.alimm.Maigc.Android.global.PelvitiaGlobals
import com.alimm.Maigc.Android.login.OneKeyLoginLambda0
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener

/**
 * One-key login through the gateway-auth SDK: the token comes back to the listener given to getLoginToken, the clicks on
 * the auth page to the callback given to setUIClickListener.
 */
object OneKeyLogin {
    private const val TOKEN_TIMEOUT_MILLIS = 5000

    private fun helper(): PhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(PelvitiaGlobals.application, null)

    @JvmStatic
    fun getLoginToken(listener: TokenResultListener) {
        helper().setAuthListener(listener)
        helper().getLoginToken(PelvitiaGlobals.application, TOKEN_TIMEOUT_MILLIS)
    }

    @JvmStatic
    fun setUIClickListener(callback: OnUIClickCallback) {
        helper().setUIClickListener(OneKeyLoginLambda0(callback))
    }

    @JvmStatic
    fun onUIClick(callback: OnUIClickCallback, code: String?, jsonString: String?) {
        callback.onClick(code, jsonString)
    }
}
