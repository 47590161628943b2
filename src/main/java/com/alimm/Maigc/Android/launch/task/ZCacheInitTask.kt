/*
 * Startup job that sets up the ZCache library: it stores the application context, selects the
 * Release environment and then runs setup.
 */
package com.alimm.Maigc.Android.launch.task

import android.util.Log

import com.alibaba.wireless.lst.initengine.InitTaskContext
import com.alibaba.wireless.lst.initengine.job.IJob
import com.taobao.zcache.Environment
import com.taobao.zcache.ZCache
import com.taobao.zcache.core.ZCacheCoreManager

class ZCacheInitTask : IJob {
   override fun run(context: InitTaskContext) {
       // setContext and setEnv run before setup, so setup sees both.
       ZCache.setContext(context.application.applicationContext)
       ZCacheCoreManager.setEnv(Environment.Release)
       ZCache.setup(context.context.applicationContext)
       Log.e("ZCacheTask", "ZCacheTask init end.")
   }
}
