/*
 * Exposes device information to the ability framework: getOAID reads the open device identifier
 * for the global application on a worker thread and passes it to the caller's callback.
 */
package com.alimm.Pelvitia.Android.ability

import androidx.annotation.Keep
import com.alibaba.ability.env.IAbilityContext
import com.alibaba.wireless.security.aopsdk.replace.com.alibaba.openid.OpenDeviceId
import com.alimm.Pelvitia.Android.util.SubThreadPoolHandler
import com.pelvitia.android.abilityidl.ability.AbsPelvitiaDeviceAbility
import com.pelvitia.android.abilityidl.ability.IPelvitiaDeviceOAIDListnerEvent
import com.taobao.tao.Globals

/**
 * 设备相关的能力，在子线程中读取 OAID 并回调
 */
@Keep
class PelvitiaDeviceAbility : AbsPelvitiaDeviceAbility(){

    override fun getOAID(
        context: IAbilityContext,
        callback: IPelvitiaDeviceOAIDListnerEvent
    ) {
        // Because the read is posted, getOAID returns at once and the callback fires later on the
        // worker thread, not on the caller's thread.
        SubThreadPoolHandler.getInstance().post {
            callback.onOAID(OpenDeviceId.getOAID(Globals.getApplication()))
        }
    }

}
