/*
 * Exercises the ability kit: global set-up that registers ability builders by type, an engine that
 * runs an ability by type and answers through both its return value and the callback, and the data
 * wrapper's param accessors with their defaults. It also covers the five pop animations. The
 * animation tests drive the main looper with timed idles, so each show and dismiss either
 * completes or is cut short. The init test writes global state, the tracker and the ability map,
 * which the engine reads when it runs.
 */
package com.taobao.android.abilitykit

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.alibaba.ability.env.AbilityEnv
import com.alibaba.fastjson.JSONObject
import com.taobao.android.abilitykit.ability.pop.animation.AnimatorWrapper
import com.taobao.android.abilitykit.ability.pop.animation.IAKPopAnimationCallback
import com.taobao.android.abilitykit.ability.pop.animation.impl.AKPopBottomInOutAnimation
import com.taobao.android.abilitykit.ability.pop.animation.impl.AKPopFadeInOutAnimation
import com.taobao.android.abilitykit.ability.pop.animation.impl.AKPopLeftInOutAnimation
import com.taobao.android.abilitykit.ability.pop.animation.impl.AKPopRightInOutAnimation
import com.taobao.android.abilitykit.ability.pop.animation.impl.AKPopTopInOutAnimation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AKAbilityEngineTest {

    /** Echoes its "startIndex" param and the engine's business, at once and through the callback. */
    class EchoAbility : AKBaseAbility<AKAbilityRuntimeContext>() {
        /**
         * Builds one result from the data's int accessor and the business id adjusted for this
         * engine. It reports that result as success through the callback and then returns the same
         * object.
         */
        override fun execute(data: AKBaseAbilityData, context: AKAbilityRuntimeContext, callback: AKIAbilityCallback): AKAbilityExecuteResult<*> {
            val result = AKAbilityFinishedResult(JSONObject().apply {
                put("index", data.int)
                put("biz", AKAbilityGlobalCenter.getToolInterface().adjustedBizID(context.abilityEngine))
            })
            callback.callback("success", result)
            return result
        }
    }

    @Test
    fun theInitConfigRegistersAbilitiesThatTheEngineRunsByType() {
        // An empty implementation is enough, since the test only checks that the same instance is
        // stored globally.
        val tracker = object : AKIUTAbility {}
        // Global set-up comes before the engine is created. The map holds a builder rather than an
        // ability instance.
        AKAbilityEngine.initGlobal(AKAbilityGlobalInitConfig.Builder()
            .withGlobalAbilityKitMap(hashMapOf("echo" to AKIBuilderAbility<Any> { EchoAbility() }))
            .withAbilityUTTracker(tracker)
            .build())
        val engine = AKAbilityEngine(AbilityEnv("shop", RuntimeEnvironment.getApplication()))
        val answers = mutableListOf<String>()

        // startIndex 3 comes back as index through data.int, and biz comes back as the
        // environment's business name, shop.
        val result = engine.executeAbility(AKBaseAbilityData("echo", JSONObject().apply { put("startIndex", 3) }),
            AKAbilityRuntimeContext(), AKIAbilityCallback { type, _ -> answers += type })

        assertEquals(3, (result!!.data as JSONObject)["index"])
        assertEquals("shop", (result.data as JSONObject)["biz"])
        assertEquals(listOf("success"), answers)
        assertSame(tracker, AKAbilityGlobalCenter.getAbilityUTTracker())
        // An unregistered type gives null rather than an error. With no engine, the business id
        // falls back to the default name.
        assertNull(engine.executeAbility(AKBaseAbilityData("missing", null), AKAbilityRuntimeContext(), AKIAbilityCallback { _, _ -> }))
        assertEquals("AbilityKit", AKAbilityGlobalCenter.getToolInterface().adjustedBizID(null))
    }

    @Test
    fun abilityDataReadsItsParamsWithFallbacks() {
        // Type and version come from top-level keys, and the params from the nested object.
        val data = AKBaseAbilityData(JSONObject().apply {
            put("type", "pop"); put("version", "2")
            put("params", JSONObject().apply { put("title", "hi"); put("modal", true) })
        })
        assertEquals("pop", data.abilityType)
        assertEquals("2", data.version)
        assertEquals("hi", data.getString("title"))
        assertEquals(true, data.getBoolean("modal"))
        // Missing keys fall back to false for a boolean and to -1 for the int accessor, since no
        // startIndex is set. An empty key, or data built with null params, gives null.
        assertEquals(false, data.getBoolean("absent"))
        assertEquals(-1, data.int)
        assertNull(data.get(""))
        assertNull(AKBaseAbilityData("pop", null).get("title"))
    }

    @Test
    fun eachPopAnimationRunsOnTheViewAndCallsBackWhenItEnds() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val animations = listOf(AKPopBottomInOutAnimation(), AKPopFadeInOutAnimation(), AKPopLeftInOutAnimation(),
            AKPopRightInOutAnimation(), AKPopTopInOutAnimation())
        for (animation in animations) {
            val view = View(activity)
            // Each animation gets a new view and content, so no state carries over from the
            // previous one.
            activity.setContentView(FrameLayout(activity).apply { addView(view, 200, 300) })
            val events = mutableListOf<String>()
            val callback = object : IAKPopAnimationCallback {
                override fun onAnimationStart(animatorWrapper: AnimatorWrapper) { events += "start:" + animatorWrapper.propertyName }
                override fun onAnimationFinished() { events += "finished" }
                override fun onAnimationFailure() { events += "failure" }
                override fun onAnimationUpdate() {}
            }

            animation.show(view, callback, 400)
            // Show hides the view first. After 500 ms, longer than the 400 ms duration, the view
            // is visible.
            assertEquals(View.INVISIBLE, view.visibility)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            assertEquals(View.VISIBLE, view.visibility)
            animation.dismiss(view, callback)
            // Dismiss starts at once, so the animation is already running before any idle. 300 ms
            // later it has ended.
            assertTrue(animation.isAnimating)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            assertFalse(animation.isAnimating)

            val start = "start:" + animation.propertyName
            // Show and dismiss each report a start with the animation's property name, then
            // finished. No failure is recorded.
            assertEquals(listOf(start, "finished", start, "finished"), events)
        }
    }

    @Test
    fun aPopDismissedBeforeItsShowBeganStaysHidden() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = View(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(view, 200, 300) })
        val animation = AKPopFadeInOutAnimation()

        // Dismiss follows show with no idle in between, and null callbacks are passed. After the
        // full duration nothing is running and the view is still invisible.
        animation.show(view, null, 400)
        animation.dismiss(view, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        assertFalse(animation.isAnimating)
        assertEquals(View.INVISIBLE, view.visibility)
    }
}
