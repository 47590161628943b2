/*
 * Implements ISwitcher with every hook inert: both name sets come back empty and the two remaining
 * methods do nothing.
 */
package com.alimm.Maigc.Android.launch.task.megaUtil

import com.alibaba.ability.inject.ISwitcher

class Switcher : ISwitcher {
    override fun getMainThreadApis(): Set<String> {
        return emptySet()
    }

    override fun getMainThreadAbilities(): Set<String> {
        return emptySet()
    }

    override fun isConnectedAppDevTools() {
    }

    override fun enableParametersLog() {
    }
}
