/*
 * Serves navigator requests by opening URLs in PelvitiaWebViewActivity and by closing the calling
 * activity. openURL and close each first take the context from the ability environment and stop
 * with a "500" error unless it is a non-null Activity. Each outcome goes back through the supplied
 * callback as either onError or onResult with result true.
 */
package com.alimm.Pelvitia.Android.ability

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.alibaba.ability.env.IAbilityContext
import com.alibaba.ability.result.ErrorResult
import com.alimm.Maigc.Android.web.PelvitiaWebViewActivity
import com.taobao.android.abilityidl.ability.AbsNavigatorAbility
import com.taobao.android.abilityidl.ability.INavigatorActionEvents
import com.taobao.android.abilityidl.ability.INavigatorOpenExternalURLEvents
import com.taobao.android.abilityidl.ability.INavigatorSystemBackBlockListener
import com.taobao.android.abilityidl.ability.NavigatorActionResult
import com.taobao.android.abilityidl.ability.NavigatorCloseParams
import com.taobao.android.abilityidl.ability.NavigatorOpenURLParams
import com.taobao.android.abilityidl.callback.IAbilityCallback
import com.taobao.tao.Globals
import com.taobao.tao.TBMainHost
import com.taobao.tao.tbmainfragment.SupportActivity

class PelvitiaNavigatorAbility : AbsNavigatorAbility() {

    override fun openURL(context: IAbilityContext, params: NavigatorOpenURLParams, callback: INavigatorActionEvents) {

        // A null context or a non-Activity context fails with code "500" before any intent is
        // built.
        val envContext: Context? = context.abilityEnv.context
        if (envContext == null) {
            callback.onError(ErrorResult("500", "env.getContext is null"))
            return
        }
        if (envContext !is Activity) {
            callback.onError(ErrorResult("500", "env.getContext is invalid"))
            return
        }
        val result = NavigatorActionResult()
        val activity = envContext as Activity
        val uri = Uri.parse(params.url)
        // The launch goes through the application context rather than the activity, so the
        // FLAG_ACTIVITY_NEW_TASK set on the next line is required, because Android rejects
        // starting an activity from a non-Activity context without it.
        val it = Intent(Globals.getApplication(), PelvitiaWebViewActivity::class.java)//创建Intent
        it.flags = Intent.FLAG_ACTIVITY_NEW_TASK;
        // The parsed URL is passed as the intent data.
        it.data = uri
        Globals.getApplication().startActivity(it)
        Log.i(TAG, "openUrl: end ${params.url}")
        // Success is reported as soon as startActivity returns, without waiting for the page to
        // appear.
        result.result = true
        callback.onResult(result)
    }

    override fun openExternalURL(context: IAbilityContext, params: NavigatorOpenURLParams, callback: INavigatorOpenExternalURLEvents) {
    }

    override fun replace(context: IAbilityContext, params: NavigatorOpenURLParams, callback: INavigatorActionEvents) {
    }

    override fun close(context: IAbilityContext, params: NavigatorCloseParams, callback: INavigatorActionEvents) {
        var context = context.abilityEnv.context;
        if (context == null) {
            callback.onError(ErrorResult("500", "env.getContext is null"))
            return
        }
        if (context !is Activity) {
            callback.onError(ErrorResult("500", "env.getContext is invalid"))
            return
        }
        var activity = context as Activity
        var result: Boolean
        // Activities hosted by TBMainHost close through their support delegate, which may refuse.
        // Other activities are finished directly and always count as success.
        if (activity is SupportActivity && TBMainHost.fromActivity(activity) != null) {
            if (!activity.getSupportDelegate().finish()) {
                // A refused finish reports only this error. The result stays false, so the
                // onResult call below is skipped.
                callback.onError(ErrorResult("500", "finish failed, is main activity but top fragment is not support fragment."))
                result = false
            } else {
                result = true
            }
        } else {
            Log.i(TAG, "finishActivity: act name ${activity.javaClass.simpleName}")
            activity.finish()
            result = true
        }
        if (result) {
            // Calling overridePendingTransition(0, 0) after finishing suppresses the exit
            // animation when the caller asked for no animation.
            if (!params.animated) {
                // 去除底部的过场动画
                activity.overridePendingTransition(0, 0);
            }
            val ret = NavigatorActionResult()
            ret.result = true
            callback.onResult(ret)
        }
    }

    override fun setSystemBackBlockListener(
        context: IAbilityContext,
        listener: INavigatorSystemBackBlockListener
    ) {
    }

    override fun removeSystemBackBlockListener(context: IAbilityContext, callback: IAbilityCallback) {
    }

    companion object {
        private const val TAG = "PelvitiaNavigatorAbility"
    }
}
