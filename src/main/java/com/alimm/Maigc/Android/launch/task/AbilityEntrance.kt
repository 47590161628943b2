/*
 * Registers the ability framework's global hooks once per process. An atomic flag guards init, and
 * the first call installs a hub, a builder map, a middleware hub and the switcher, logging and
 * monitor implementations into static storage. Callers may call init any number of times, but only
 * the first call has an effect.
 */
package com.alimm.Maigc.Android.launch.task

import com.alibaba.ability.InterfaceInjection
import com.alibaba.ability.abilityMap.AbilityStaticMap
import com.alibaba.ability.builder.AbilityBuilderBoxMap
import com.alibaba.ability.hub.AbilityHubStorage
import com.alibaba.ability.inject.TBMonitorImpl
import com.alibaba.ability.middleware.MiddlewareHubStorage
import com.alimm.Maigc.Android.hub.MaigcAbilityHub
import com.alimm.Maigc.Android.hub.MaigcAbilityMiddlewareHub
import com.alimm.Maigc.Android.launch.task.megaUtil.LoggingUtil
import com.alimm.Maigc.Android.launch.task.megaUtil.Switcher

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.jvm.JvmStatic

object AbilityEntrance {
    /**
     * Set from false to true by the first init call and never reset.
     */
    private val gInitiated = AtomicBoolean(false)

    @JvmStatic
    fun init() {
        // compareAndSet lets exactly one caller win, even when threads race, and every later call
        // returns without registering again.
        if (gInitiated.compareAndSet(false, true)) {
            val abilityHub = MaigcAbilityHub()
            // 注册 内置ABMap，无特殊情况下，无需修改
            AbilityBuilderBoxMap.putMapBuilder("staticAbilityMap", AbilityStaticMap::class.java)
            AbilityHubStorage.abilityHub = abilityHub
            // 注册middleware hub
            MiddlewareHubStorage.middlewareHub = MaigcAbilityMiddlewareHub()
            InterfaceInjection.setSwitcher(Switcher()) // 设置开关接口
            InterfaceInjection.setLogging(LoggingUtil())
            InterfaceInjection.setMonitor(TBMonitorImpl) // 设置监控接口
        }
    }
}
