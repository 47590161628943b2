/*
 * Dispatches login API calls by name to the login ability implementation. The two listener APIs
 * answer asynchronously: each anonymous listener turns its events into finish results named after
 * the event and passes errors to errorCallback, while execute returns null. updateUTUserInfo
 * instead runs synchronously, building a user info object from params and returning either the
 * implementation's error or an empty finish result.
 */
package com.pelvitia.android.abilityidl.ability

import com.alibaba.ability.AbsAbilityWrapper
import com.alibaba.ability.callback.AbilityCallback
import com.alibaba.ability.env.IAbilityContext
import com.alibaba.ability.result.ErrorResult
import com.alibaba.ability.result.ExecuteResult
import com.alibaba.ability.result.FinishResult
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

class PelvitiaLoginAbilityWrapper(impl: AbsPelvitiaLoginAbility) : AbsAbilityWrapper<AbsPelvitiaLoginAbility>(impl) {

    override fun execute(
        api: String,
        context: IAbilityContext,
        params: Map<String, Any?>,
        callback: AbilityCallback
    ): ExecuteResult? {
        when (api) {
            "getLoginToken" -> {

                getAbilityImpl().getLoginToken(
                    context,
                    object : IPelvitiaLoginTokenListnerEvent {
                        override fun onTokenSuccess(result: String) {
                            val finishResult =
                                FinishResult(JSONObject().apply { put("result", result) }, "onTokenSuccess")
                            callback.finishCallback(finishResult)
                        }

                        // Token failure still goes through finishCallback, not errorCallback, and
                        // the caller tells it apart only by the onTokenFailed event name.
                        override fun onTokenFailed(result: String) {
                            val finishResult =
                                FinishResult(JSONObject().apply { put("result", result) }, "onTokenFailed")
                            callback.finishCallback(finishResult)
                        }

                        override fun onError(result: ErrorResult) {
                            callback.errorCallback(result)
                        }
                    }
                )
            }


            "setOnUIClickListener" -> {
                // no params
                getAbilityImpl().setOnUIClickListener(
                    context,
                    object : IPelvitiaLoginUIClickListnerEvent {
                    override fun onUIClickListener(info: PelvitiaLoginClickInfo) {
                        // The click info is converted by fastjson, and if toJSON does not produce
                        // a JSONObject, the as? cast leaves the result data null.
                        val finishResult = FinishResult(JSON.toJSON(info) as? JSONObject, "onUIClickListener")
                        callback.finishCallback(finishResult)
                    }

                        override fun onError(result: ErrorResult) {
                            callback.errorCallback(result)
                        }
                    }
                )

            }
             
            "updateUTUserInfo" -> {
                // Any exception while reading params becomes a paramsInvalid error returned at
                // once, so the implementation is not called.
                val inputParams = try {
                    PelvitiaLoginUserInfoParams(params)
                } catch (error: Throwable) {
                    return ErrorResult.StandardError.paramsInvalid(error.message)
                }
                // Only the error of the implementation's Result is checked, and any success value
                // is dropped.
                val error = getAbilityImpl().updateUTUserInfo(context, inputParams).error
                if (error != null) {
                    return error
                }
                return FinishResult()
            }


        }
        // Reached after either listener branch and for unknown names, where null means no
        // synchronous result.
        return null
    }

}
