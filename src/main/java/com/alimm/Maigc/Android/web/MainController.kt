package com.alimm.Maigc.Android.web

import com.alimm.Maigc.Android.apm.ApmController

object MainController {
    lateinit var apmController: ApmController

    val isInitialized: Boolean get() = this::apmController.isInitialized
}
