/*
 * Calls the login and device abilities by name through a hub adapter, the way a page would, and
 * collects every finish or error answer in a blocking queue. Set-up points the globals at the test
 * application, sets up the executor and registers the abilities before the hub is built. The tests
 * click through the auth page, check that the account update waits for the main looper, and ask
 * twice for the OAID.
 */
package com.alimm.Pelvitia.Android.ability

import android.app.Application
import android.os.Looper
import android.widget.Button
import com.alibaba.ability.InitMgr
import com.alibaba.ability.callback.AbilityCallback
import com.alibaba.ability.env.AbilityEnv
import com.alibaba.ability.hub.AbilityHubAdapter
import com.alibaba.ability.result.ErrorResult
import com.alibaba.ability.result.FinishResult
import com.alimm.Maigc.Android.global.PelvitiaGlobals
import com.alimm.Maigc.Android.hub.MaigcAbilityHub
import com.alimm.Maigc.Android.launch.task.AbilityEntrance
import com.mobile.auth.gatewayauth.LoginAuthActivity
import com.taobao.tao.Globals
import com.ut.mini.UTAnalytics
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The login and device abilities, called by name through the hub as a page calls them. */
@RunWith(RobolectricTestRunner::class)
class PelvitiaLoginAndDeviceAbilityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Both callbacks feed this queue, so tests read answers in arrival order and can wait for
     * answers that come later.
     */
    private val answers = LinkedBlockingQueue<Any>()
    private val callback = object : AbilityCallback {
        override fun finishCallback(result: FinishResult) { answers.add(result) }
        override fun errorCallback(result: ErrorResult) { answers.add(result) }
    }
    private lateinit var hub: AbilityHubAdapter

    @Before
    fun setUp() {
        PelvitiaGlobals.application = app
        Globals.setApplication(app)
        InitMgr.setupExecutor(null)
        AbilityEntrance.init()
        hub = AbilityHubAdapter(AbilityEnv("test", app))
    }

    /**
     * Waits up to five seconds for the next answer. A timeout gives null, and the cast to a
     * non-null type then throws; an error answer also fails the cast.
     */
    private fun next() = answers.poll(5, TimeUnit.SECONDS) as FinishResult

    @Test
    fun authPageClicksAndTheTokenAnswerReachTheListeners() {
        // The click listener is registered before the token call, so the button press on the auth
        // page reaches it.
        hub.asyncCall(MaigcAbilityHub.LOGIN, "setOnUIClickListener", emptyMap(), callback)
        hub.asyncCall(MaigcAbilityHub.LOGIN, "getLoginToken", emptyMap(), callback)

        val page = shadowOf(app).nextStartedActivity
        assertEquals(LoginAuthActivity::class.java.name, page.component!!.className)
        val auth = Robolectric.buildActivity(LoginAuthActivity::class.java, page).setup().get()
        (auth.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as Button).performClick()

        // The click answer comes first, then the token answer. The token fails here, with a
        // gateway error in its result, and the auth page finishes.
        val click = next()
        assertEquals("onUIClickListener", click.type)
        assertEquals("login", click.data!!["code"])
        val token = next()
        assertEquals("onTokenFailed", token.type)
        assertTrue(token.data!!.getString("result").contains("gateway_unreachable"))
        assertTrue(auth.isFinishing)
    }

    @Test
    fun theUserAccountIsUpdatedOnTheMainThreadAfterTheAnswer() {
        val params = mapOf("userNick" to "nick", "userId" to "42", "openId" to "open", "userSite" to "site")
        // Cleared first, so the later check sees only this call's values.
        UTAnalytics.getInstance().updateUserAccount(null, null, null, null)
        val result = hub.syncCall(MaigcAbilityHub.LOGIN, "updateUTUserInfo", params, callback)

        assertTrue(result is FinishResult)
        // Right after the call returns, the account is still unset. Only after the main looper
        // idles does it hold the four params in the order nick, id, openId, site.
        assertArrayEquals(arrayOfNulls<String>(4), UTAnalytics.getInstance().userAccount)
        shadowOf(Looper.getMainLooper()).idle()
        assertArrayEquals(arrayOf("nick", "42", "open", "site"), UTAnalytics.getInstance().userAccount)
    }

    @Test
    fun theOaidComesBackThroughItsListenerAndStaysTheSame() {
        hub.asyncCall(MaigcAbilityHub.DEVICE, "getOAID", emptyMap(), callback)
        // Each answer is taken before the next call, so first and second each belong to their own
        // call.
        val first = next()
        hub.asyncCall(MaigcAbilityHub.DEVICE, "getOAID", emptyMap(), callback)
        val second = next()

        assertEquals("onOAID", first.type)
        assertTrue(first.data!!.getString("result").isNotEmpty())
        assertEquals(first.data!!["result"], second.data!!["result"])
        // No third answer is left, so each call answered exactly once.
        assertNull(answers.poll())
    }
}
