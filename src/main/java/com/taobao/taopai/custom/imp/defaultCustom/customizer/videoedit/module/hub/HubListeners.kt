package com.taobao.taopai.custom.imp.defaultCustom.customizer.videoedit.module.hub

import android.view.KeyEvent
import android.view.View
import com.taobao.taopai.container.edit.control.PlayerController

/** Done on the preview bar: the page goes on to merge (or returns its result, as the page decides). */
internal class PreviewDoneClickListener(private val fragment: HubFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.openMergeActivity()
    }
}

/** Back on the preview bar: leaves the page as the back key does. */
internal class PreviewBackClickListener(private val fragment: HubFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.requireActivity().onBackPressed()
    }
}

/** Cancel on the edit bar: the open tool's change is rolled back. */
internal class EditCancelClickListener(private val fragment: HubFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.closeEditModule(true)
    }
}

/** Apply on the edit bar: the open tool's change is committed. */
internal class EditApplyClickListener(private val fragment: HubFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.closeEditModule(false)
    }
}

/** The play button pauses a playing preview and plays a paused one. */
internal class PlaybackClickListener(private val fragment: HubFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val controller = fragment.mPlayerController ?: return
        if (controller.state == PlayerController.STATE_PLAY) {
            controller.pause()
        } else {
            controller.start()
        }
    }
}

/** The back key, while a tool is open, cancels it like the cancel button; otherwise the page handles it. */
internal class HubKeyListener(private val fragment: HubFragment) : View.OnKeyListener {
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK || fragment.mCurrentEditModule == null) {
            return false
        }
        if (event.action == KeyEvent.ACTION_UP) {
            fragment.closeEditModule(true)
        }
        return true
    }
}
