package com.alibaba.ability.inject

/**
 * Receives the app-lifecycle events of an [AbsAppLifecycleObserver].
 */
interface ILifecycleEventListener
