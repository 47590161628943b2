/*
 * Switch hooks whose defaults return empty sets or do nothing.
 */
package com.alibaba.ability.inject

internal interface ISwitcher {

    fun getMainThreadApis(): Set<String> = emptySet()

    fun getMainThreadAbilities(): Set<String> = emptySet()

    fun isConnectedAppDevTools() {

    }

    fun enableParametersLog() {

    }
}
