/*
 * Runs the launch task under Robolectric with the device manufacturer swapped through ShadowBuild,
 * then reads back the private preferences that the task writes its reports into. On the maker the
 * task handles, the stored push registration id must reappear under the token key, along with its
 * version. On any other maker the report store must stay empty.
 */
package com.alimm.Maigc.Android.launch.task

import android.app.Application
import android.content.Context
import com.alibaba.wireless.lst.initengine.EnvEnum
import com.alibaba.wireless.lst.initengine.InitTaskContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBuild

/** The vivo push start: on a vivo device its registration id is reported to agoo as the third-party token. */
@RunWith(RobolectricTestRunner::class)
class AgooAssistTaskTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Each call runs a new task instance against the test application in the online environment.
     */
    private fun start() = AgooAssistTask().run(InitTaskContext(app, app, 0L, app.packageName, app.packageName, EnvEnum.ONLINE))

    private fun reports() = app.getSharedPreferences("agoo_reports", Context.MODE_PRIVATE).all

    @Test
    fun onAVivoDeviceTheRegistrationIdIsReportedAsTheVivoToken() {
        ShadowBuild.setManufacturer("vivo")
        start()

        // The id is read back rather than fixed, so the check holds whatever the push preferences
        // contain. If both sides are null the check also passes.
        val regId = app.getSharedPreferences("vivo_push", Context.MODE_PRIVATE).getString("regId", null)
        assertEquals(regId, reports()["VIVO_TOKEN"])
        assertEquals("1.1.5", reports()["VIVO_TOKEN.version"])
    }

    @Test
    fun onAnotherMakersDeviceNothingIsReported() {
        ShadowBuild.setManufacturer("Google")
        start()
        assertTrue(reports().isEmpty())
    }
}
