/*
 * Routes calls by API name to the device ability implementation and adapts its listener to the
 * framework callback. For getOAID, an anonymous listener turns the identifier into a finish result
 * or forwards an error unchanged, and execute itself returns null, so that outcome reaches the
 * caller only through the callback.
 */
package com.pelvitia.android.abilityidl.ability

import androidx.annotation.Keep
import com.alibaba.ability.AbsAbilityWrapper
import com.alibaba.ability.callback.AbilityCallback
import com.alibaba.ability.env.IAbilityContext
import com.alibaba.ability.result.ErrorResult
import com.alibaba.ability.result.ExecuteResult
import com.alibaba.ability.result.FinishResult
import com.alibaba.fastjson.JSONObject

@Keep
class PelvitiaDeviceAbilityWrapper(impl: AbsPelvitiaDeviceAbility) : AbsAbilityWrapper<AbsPelvitiaDeviceAbility>(impl) {
    override fun execute(
        api: String,
        context: IAbilityContext,
        params: Map<String, Any?>,
        callback: AbilityCallback
    ): ExecuteResult? {
        // An unknown API name matches no branch and falls through to return null without touching
        // the callback.
        when (api) {
            "getOAID" -> {
                getAbilityImpl().getOAID(
                    context,
                    object : IPelvitiaDeviceOAIDListnerEvent {
                        override fun onOAID(oaid: String) {
                            // The OAID is sent as {"result": oaid}, and the second argument names
                            // the listener event that fired.
                            val finishResult =
                                FinishResult(JSONObject().apply { put("result", oaid) }, "onOAID")
                            callback.finishCallback(finishResult)
                        }

                        override fun onError(result: ErrorResult) {
                            callback.errorCallback(result)
                        }
                    })
            }

        }
        return null
    }

}
