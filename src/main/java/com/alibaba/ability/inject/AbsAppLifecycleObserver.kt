package com.alibaba.ability.inject

/**
 * Watches the app's lifecycle between start and stop and tells its [ILifecycleEventListener].
 */
abstract class AbsAppLifecycleObserver {
    abstract fun start()

    abstract fun stop()
}
