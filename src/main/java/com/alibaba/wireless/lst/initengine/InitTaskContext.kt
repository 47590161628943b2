/*
 * Carries the startup facts that init tasks share: context, application, start time, process,
 * package and environment.
 */
package com.alibaba.wireless.lst.initengine

import android.app.Application
import android.content.Context

class InitTaskContext(
    val context: Context,
    val application: Application,
    val startTime: Long,
    val processName: String,
    val packageName: String,
    val env: EnvEnum
) {

    /**
     * ttid is a fixed string, the same for every instance and not built from the constructor
     * values.
     */
    val ttid = "60000@pelvitia_android_0.0.0"

}
