/*
 * Calls the navigator ability through an AbilityHubAdapter once AbilityEntrance.init has
 * registered the hub, and checks what reaches one shared callback. openURL must start the web view
 * activity with the url and record a Megability stat. Close must finish a plain activity, use the
 * support fragment in the launcher host, and report 500 without an activity. An unknown ability or
 * api must give 404 or 405. Finish and error results go into lists kept on the test instance, so
 * each test starts with both empty.
 */
package com.alimm.Maigc.Android.hub

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import com.alibaba.ability.InitMgr
import com.alibaba.ability.callback.AbilityCallback
import com.alibaba.ability.env.AbilityEnv
import com.alibaba.ability.hub.AbilityHubAdapter
import com.alibaba.ability.result.ErrorResult
import com.alibaba.ability.result.FinishResult
import com.alibaba.mtl.appmonitor.AppMonitor
import com.alimm.Maigc.Android.launch.task.AbilityEntrance
import com.alimm.Maigc.Android.web.PelvitiaWebViewActivity
import com.taobao.tao.Globals
import com.taobao.tao.tbmainfragment.SupportActivity
import com.taobao.tao.tbmainfragment.SupportFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A page calls the navigator by name and api through the hub that AbilityEntrance registers. */
@RunWith(RobolectricTestRunner::class)
class MaigcAbilityHubTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val finished = mutableListOf<FinishResult>()
    private val errors = mutableListOf<ErrorResult>()
    /**
     * The callback only collects, so tests assert on what arrived and in what order.
     */
    private val callback = object : AbilityCallback {
        override fun finishCallback(result: FinishResult) { finished += result }
        override fun errorCallback(result: ErrorResult) { errors += result }
    }

    @Before
    fun setUp() {
        Globals.setApplication(app)
        // Set before AbilityEntrance.init, which registers the hub that each call goes through.
        InitMgr.setupExecutor(null)
        AbilityEntrance.init()
    }

    /**
     * A fresh adapter per call, with business id test and the given context, which may be null.
     */
    private fun call(context: android.content.Context?, api: String, params: Map<String, Any?>) =
        AbilityHubAdapter(AbilityEnv("test", context)).asyncCall(MaigcAbilityHub.NAVIGATOR, api, params, callback)

    @Test
    fun openUrlStartsTheWebViewPageWithTheUrl() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        call(activity, "openURL", mapOf("url" to "https://h5.app.example/page?a=1"))

        val started = shadowOf(app).nextStartedActivity
        assertEquals(PelvitiaWebViewActivity::class.java.name, started.component!!.className)
        assertEquals(Uri.parse("https://h5.app.example/page?a=1"), started.data)
        // single also checks that exactly one finish arrived.
        assertEquals(true, finished.single().data!!["result"])
        // The dimensions combine the ability name, the api and the business id given to
        // AbilityEnv.
        val stat = AppMonitor.getRecords().last { it.kind == "stat" }
        assertEquals("Megability", stat.module)
        assertEquals(mapOf("ability" to "navigator", "api" to "openURL", "businessID" to "test"), stat.values["dimensions"])
    }

    @Test
    fun aMissingOrNonActivityContextReports500AndStartsNothing() {
        // A null context and the application, which is not an activity, must each give 500 for
        // openURL and for close, start nothing and finish nothing.
        call(null, "openURL", mapOf("url" to "https://h5.app.example/"))
        call(app, "openURL", mapOf("url" to "https://h5.app.example/"))
        call(app, "close", emptyMap())

        assertEquals(listOf("500", "500", "500"), errors.map { it.code })
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(finished.isEmpty())
    }

    @Test
    fun closeFinishesThePageAndDropsTheTransitionUnlessAnimated() {
        val plain = Robolectric.buildActivity(Activity::class.java).setup().get()
        call(plain, "close", mapOf("animated" to false))
        assertTrue(plain.isFinishing)
        // 0 means the close set a transition without animation; -1 is the shadow's value when none
        // was set, so the animated close keeps the default transition.
        assertEquals(0, shadowOf(plain).pendingTransitionEnterAnimationResourceId)

        val animated = Robolectric.buildActivity(Activity::class.java).setup().get()
        call(animated, "close", mapOf("animated" to true))
        assertTrue(animated.isFinishing)
        assertEquals(-1, shadowOf(animated).pendingTransitionEnterAnimationResourceId)
        // One finish for each close.
        assertEquals(2, finished.size)
    }

    @Test
    fun closeInTheMainHostGoesThroughTheSupportDelegate() {
        // The launcher intent resolves to HostActivity and the component is registered, so this
        // host is the package's launcher activity.
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        shadowOf(app.packageManager).addResolveInfoForIntent(launcher, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = app.packageName; name = HostActivity::class.java.name }
        })
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, HostActivity::class.java))
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()

        // With no support fragment in the host yet, close is expected to give 500.
        call(host, "close", emptyMap())
        assertEquals("500", errors.single().code)

        val page = SupportFragment()
        // commitNow adds the fragment at once, so the next call finds it.
        host.supportFragmentManager.beginTransaction().add(page, "page").commitNow()
        call(host, "close", emptyMap())
        // The fragment is removed while the host activity stays open.
        assertFalse(page.isAdded)
        assertFalse(host.isFinishing)
        assertEquals(true, finished.single().data!!["result"])
    }

    @Test
    fun anUnknownAbilityOrApiIsAnError() {
        // Unknown ability gives 404, unknown api on the known navigator gives 405, in call order.
        AbilityHubAdapter(AbilityEnv("test", app)).asyncCall("nothing", "openURL", emptyMap(), callback)
        AbilityHubAdapter(AbilityEnv("test", app)).asyncCall(MaigcAbilityHub.NAVIGATOR, "fly", emptyMap(), callback)
        assertEquals(listOf("404", "405"), errors.map { it.code })
    }

    /**
     * An empty subclass, so the test can register it as the launcher activity.
     */
    class HostActivity : SupportActivity()
}
