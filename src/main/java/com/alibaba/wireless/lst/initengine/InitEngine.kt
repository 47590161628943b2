package com.alibaba.wireless.lst.initengine

import android.app.Application
import android.util.Log

import com.alibaba.wireless.lst.initengine.job.IJob

import java.util.WeakHashMap

/**
 * Runs start-up jobs in the order given, each job class at most once for the application (that is, once per
 * process). A job that throws is logged and counts as run; the jobs after it still run.
 */
object InitEngine {
    private const val TAG = "InitEngine"
    private val done = WeakHashMap<Application, HashSet<Class<*>>>()

    @JvmStatic
    @Synchronized
    fun run(context: InitTaskContext, jobs: List<IJob>) {
        val ran = done.getOrPut(context.application) { HashSet() }
        for (job in jobs) {
            if (!ran.add(job.javaClass)) {
                continue
            }
            try {
                job.run(context)
            } catch (t: Throwable) {
                Log.e(TAG, "job ${job.javaClass.simpleName} failed", t)
            }
        }
    }
}
