/*
 * Maps the name a page asks for to a new wrapped ability. Nothing is cached, so two lookups of one
 * name give two separate instances. Any name other than the three constants gives null.
 */
package com.alimm.Maigc.Android.hub

import com.alibaba.ability.IAbility
import com.alibaba.ability.hub.IAbilityHub
import com.alimm.Pelvitia.Android.ability.PelvitiaDeviceAbility
import com.alimm.Pelvitia.Android.ability.PelvitiaLoginAbility
import com.alimm.Pelvitia.Android.ability.PelvitiaNavigatorAbility
import com.pelvitia.android.abilityidl.ability.PelvitiaDeviceAbilityWrapper
import com.pelvitia.android.abilityidl.ability.PelvitiaLoginAbilityWrapper
import com.taobao.android.abilityidl.ability.NavigatorAbilityWrapper

/**
 * The app's abilities by the name that a page calls them with, each behind its wrapper.
 */
class MaigcAbilityHub : IAbilityHub {

    /**
     * Matching is exact and case-sensitive, so "Navigator" gives null.
     */
    override fun getAbility(name: String): IAbility? = when (name) {
        NAVIGATOR -> NavigatorAbilityWrapper(PelvitiaNavigatorAbility())
        LOGIN -> PelvitiaLoginAbilityWrapper(PelvitiaLoginAbility())
        DEVICE -> PelvitiaDeviceAbilityWrapper(PelvitiaDeviceAbility())
        else -> null
    }

    /**
     * Pages look abilities up by these strings, so after one is renamed a lookup by the old name
     * returns null.
     */
    companion object {
        const val NAVIGATOR = "navigator"
        const val LOGIN = "pelvitiaLogin"
        const val DEVICE = "pelvitiaDevice"
    }
}
