package com.alimm.Pelvitia.Android.util

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The pool that the app posts its background work to, off the main thread.
 */
class SubThreadPoolHandler private constructor() {
    private val pool: ExecutorService = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "SubThreadPoolHandler").apply { isDaemon = true }
    }

    fun post(task: Runnable) {
        pool.execute(task)
    }

    companion object {
        private val shared by lazy { SubThreadPoolHandler() }

        @JvmStatic
        fun getInstance(): SubThreadPoolHandler = shared
    }
}
