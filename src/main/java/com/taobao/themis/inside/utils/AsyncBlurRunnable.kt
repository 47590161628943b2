package com.taobao.themis.inside.utils

import android.graphics.Bitmap

import com.taobao.themis.kernel.basic.TMSLogger

/**
 * Blurs the image and posts the result to the listener; on failure the original image is delivered.
 */
internal class AsyncBlurRunnable(
    private val listener: BlurTool.OnBlurCompleteListener?,
    private val originalImage: Bitmap,
    private val radius: Int
) : Runnable {

    override fun run() {
        // With no listener the blur is skipped, since no one would receive the result.
        listener?.let {
            try {
                val blurBitmap = BlurTool.blur(originalImage, radius)
                BlurTool.post(Runnable { listener.onBlurComplete(blurBitmap) })
            } catch (e: Exception) {
                // Any Exception from blur still produces a callback, carrying the unblurred image.
                BlurTool.post(Runnable { listener.onBlurComplete(originalImage) })
                TMSLogger.e("blur failed,return original image.","",e)
            }
        }
    }
}
