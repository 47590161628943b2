/*
 * Bridges login abilities to OneKeyLogin and the UT analytics SDK. Token requests and UI click
 * registrations wrap the caller's callback in a listener and hand it to OneKeyLogin. User-info
 * updates are queued to the main thread for UTAnalytics.
 */
package com.alimm.Pelvitia.Android.ability

import android.util.Log
import androidx.annotation.Keep
import com.alibaba.ability.env.IAbilityContext
import com.alibaba.ability.result.ErrorResult
import com.alibaba.ability.result.Result
import com.alimm.Pelvitia.Android.login.OneKeyLogin
import com.alimm.Maigc.Android.util.MainThreadHandler
import com.pelvitia.android.abilityidl.ability.AbsPelvitiaLoginAbility
import com.pelvitia.android.abilityidl.ability.IPelvitiaLoginTokenListnerEvent
import com.pelvitia.android.abilityidl.ability.IPelvitiaLoginUIClickListnerEvent
import com.pelvitia.android.abilityidl.ability.PelvitiaLoginUserInfoParams
import com.ut.mini.UTAnalytics

/**
 * 登录相关的能力
 */
@Keep
class PelvitiaLoginAbility : AbsPelvitiaLoginAbility() {

    override fun getLoginToken(
        context: IAbilityContext,
        callback: IPelvitiaLoginTokenListnerEvent
    ) {
        Log.i(TAG,"getLoginToken: enter ")
        // The token is delivered later through the wrapped callback, not returned from this
        // method.
        OneKeyLogin.getLoginToken(LoginTokenListener(callback))
    }

    override fun updateUTUserInfo(
        context: IAbilityContext,
        params: PelvitiaLoginUserInfoParams
    ): Result<Any, ErrorResult> {
        // The account update runs on the main thread after this method has already returned.
        MainThreadHandler.getInstance().post{
            UTAnalytics.getInstance().updateUserAccount(params.userNick, params.userId, params.openId, params.userSite)
        }
        // "success" is returned as soon as the update is queued, so it does not reflect whether
        // UTAnalytics accepted the values.
        return Result("success", null)
    }

    override fun setOnUIClickListener(context: IAbilityContext, callback: IPelvitiaLoginUIClickListnerEvent) {
        OneKeyLogin.setUIClickListener(UIClickListener(callback))
    }


    companion object{
        private const val TAG = "PelvitiaLoginAbility"
    }

}
