package com.alimm.Maigc.Android.launch.task

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * The executor that MegaTask hands to the ability engine: its background work runs on a small pool of
 * daemon threads.
 */
class MegaTaskRunner : Executor {
    override fun execute(command: Runnable) {
        POOL.execute(command)
    }

    companion object {
        private val POOL = Executors.newFixedThreadPool(2) { runnable ->
            Thread(runnable, "MegaTaskRunner").apply { isDaemon = true }
        }
    }
}
