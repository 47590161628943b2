/*
 * Sizes mTheItalianJobView to match the preview container, once, on that container's first layout
 * change. It copies the container's top and bottom margins, and when the video width is positive
 * it sets the width to the screen width and the height from the video's aspect.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.videoedit.module.hub

import android.view.View
import android.view.ViewGroup
import com.taobao.taopai.business.util.ScreenUtils

internal class PreviewLayoutChangeListener(
    private val fragment: HubFragment
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Removed first, so each registration runs this only once.
        fragment.getPreviewContainerView().removeOnLayoutChangeListener(this)

        val parentParams =
            fragment.getPreviewContainerView().layoutParams as ViewGroup.MarginLayoutParams
        val mTheItalianJobLayoutParams =
            fragment.mTheItalianJobView.layoutParams as ViewGroup.MarginLayoutParams
        mTheItalianJobLayoutParams.setMargins(
            0,
            parentParams.topMargin,
            0,
            parentParams.bottomMargin
        )
        // Uses integer math: a screen width of 1080 with a 720x1280 video gives a height of
        // 1080*1280/720 = 1920. A width of 0 skips sizing, which avoids dividing by zero, and only
        // the margins change.
        if (fragment.mVideoEditor.videoWidth > 0) {
            val parentWidth = ScreenUtils.getScreenWidth(fragment.context)
            val parentHeight = ScreenUtils.getScreenWidth(fragment.context) * fragment.mVideoEditor.videoHeight / fragment.mVideoEditor.videoWidth
            mTheItalianJobLayoutParams.width = parentWidth
            mTheItalianJobLayoutParams.height = parentHeight
        }

        fragment.mTheItalianJobView.setLayoutParams(mTheItalianJobLayoutParams)
    }
}
