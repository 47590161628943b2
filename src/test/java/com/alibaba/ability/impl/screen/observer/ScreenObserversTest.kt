/*
 * Checks under Robolectric what the screen observers report to their callbacks. The orientation
 * observer is started on a real activity and fed configuration-change broadcasts: the test expects
 * one report, and only for a change of orientation, with nothing after stop. The screenshot
 * observer is fed change notifications on the resolver for image entries: the test expects each
 * distinct entry counted once, the bare collection and anything after stop not at all.
 */
package com.alibaba.ability.impl.screen.observer

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreenObserversTest {

    @Test
    fun orientationIsReportedOnlyWhenItChanges() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val seen = mutableListOf<Int>()
        // The list holds every orientation the observer reports, so a duplicate or late report
        // would show up in the final assertion.
        val observer = ScreenOrientationObserver(activity) { seen += it }
        observer.start()
        // Idling the main looper runs the posted registration and each broadcast before the next
        // step; without it, broadcasts could still be queued when the orientation is changed or
        // the observer stopped.
        shadowOf(Looper.getMainLooper()).idle()

        // The orientation has not been changed yet, so the assertion expects this broadcast to add
        // nothing.
        activity.sendBroadcast(Intent(Intent.ACTION_CONFIGURATION_CHANGED))
        shadowOf(Looper.getMainLooper()).idle()
        activity.resources.configuration.orientation = Configuration.ORIENTATION_LANDSCAPE
        activity.sendBroadcast(Intent(Intent.ACTION_CONFIGURATION_CHANGED))
        shadowOf(Looper.getMainLooper()).idle()
        observer.stop()
        shadowOf(Looper.getMainLooper()).idle()
        // This change comes after stop and must not reach the callback.
        activity.resources.configuration.orientation = Configuration.ORIENTATION_PORTRAIT
        activity.sendBroadcast(Intent(Intent.ACTION_CONFIGURATION_CHANGED))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(Configuration.ORIENTATION_LANDSCAPE), seen)
    }

    @Test
    fun eachNewScreenshotImageIsReportedOnce() {
        val resolver = Robolectric.buildActivity(Activity::class.java).setup().get().contentResolver
        val observer = ScreenShotObserver(resolver)
        var captures = 0
        observer.onScreenCapture = { captures++ }
        observer.start()
        val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        // Entry 7 twice counts once, the collection Uri counts none, entry 8 counts once and entry
        // 9 comes after stop: 1 + 0 + 1 + 0 = 2.
        resolver.notifyChange(Uri.parse("$images/7"), null)
        resolver.notifyChange(Uri.parse("$images/7"), null)
        resolver.notifyChange(images, null)
        resolver.notifyChange(Uri.parse("$images/8"), null)
        observer.stop()
        resolver.notifyChange(Uri.parse("$images/9"), null)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(2, captures)
    }
}
