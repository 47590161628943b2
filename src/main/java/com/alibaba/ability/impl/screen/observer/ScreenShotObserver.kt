/*
 * Detects screenshots by watching the external images content URI and calling onScreenCapture when
 * a new image row URI appears. start registers the content observer and starts the injected
 * lifecycle observer, if one was created. stop undoes both and clears the remembered URIs, so a
 * row fires at most once between start and stop.
 */
package com.alibaba.ability.impl.screen.observer

import android.content.ContentResolver
import android.database.ContentObserver
import android.net.Uri
import android.provider.MediaStore

import com.alibaba.ability.InterfaceInjection
import com.alibaba.ability.inject.AbsAppLifecycleObserver
import com.alibaba.ability.inject.ILifecycleEventListener

import java.util.LinkedHashSet

import kotlin.text.Regex

class ScreenShotObserver(
    private val contentResolver: ContentResolver,
) {

    private val contentUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

    private val contentUris = LinkedHashSet<String>()
    private val lifecycleObserver: AbsAppLifecycleObserver? =
        InterfaceInjection.appLifecycleObserverCreater?.create(object : ILifecycleEventListener {
        })

    private val contentObserver = object : ContentObserver(null) {

        // Matches only single-row URIs: the base URI followed by a numeric id, never the base URI
        // alone.
        private val contentUriRegex: Regex = "$contentUri/[0-9]+".toRegex()

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            val path = uri?.toString() ?: return
            // add returns false for a URI already seen, so repeated notifications for the same row
            // do not fire again.
            if (contentUriRegex.matches(path) &&
                synchronized(this@ScreenShotObserver) { contentUris.add(path) }
            ) {
                onScreenCapture?.invoke()
            }
        }
    }

    var onScreenCapture: (() -> Unit)? = null

    private var started: Boolean = false

    @Synchronized
    fun start() {
        if (started) {
            return
        }
        contentResolver.registerContentObserver(contentUri, true, contentObserver)
        lifecycleObserver?.start()
        started = true
    }

    @Synchronized
    fun stop() {
        if (!started) {
            return
        }
        lifecycleObserver?.stop()
        contentResolver.unregisterContentObserver(contentObserver)
        contentUris.clear()
        started = false
    }
}
