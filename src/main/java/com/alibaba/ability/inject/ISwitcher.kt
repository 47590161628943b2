package com.alibaba.ability.inject

/**
 * Defaults: no main-thread APIs or abilities; the other two hooks do nothing.
 */
internal interface ISwitcher {

    @JvmDefault
    fun getMainThreadApis(): Set<String> = emptySet()

    @JvmDefault
    fun getMainThreadAbilities(): Set<String> = emptySet()

    @JvmDefault
    fun isConnectedAppDevTools() {

    }

    @JvmDefault
    fun enableParametersLog() {

    }
}
