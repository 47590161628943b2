package com.alibaba.wireless.lst.initengine.job

import com.alibaba.wireless.lst.initengine.InitTaskContext

/**
 * One start-up task; the init engine runs it once with the process's init context.
 */
interface IJob {
    fun run(context: InitTaskContext)
}
