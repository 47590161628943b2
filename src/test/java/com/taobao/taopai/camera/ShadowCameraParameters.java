/*
 * Answers, with fixed values, the Camera.Parameters getters that Robolectric's shadow leaves out:
 * one preview fps range, JPEG picture format, quality 90 for both picture and thumbnail, and a
 * 160×120 thumbnail. It is active only in tests that name it in @Config shadows.
 */
package com.taobao.taopai.camera;

import android.graphics.ImageFormat;
import android.hardware.Camera;

import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Robolectric's camera parameters lack the frame-rate and JPEG settings that every real device reports. */
@Implements(Camera.Parameters.class)
public class ShadowCameraParameters extends ShadowCamera.ShadowParameters {

    @Implementation
    protected List<int[]> getSupportedPreviewFpsRange() {
        // Camera1 expresses frame rates times 1000, so this single range runs from 15 to 30 frames
        // per second.
        return Collections.singletonList(new int[]{15000, 30000});
    }

    @Implementation
    protected void getPreviewFpsRange(int[] range) {
        // Writes into the caller's array, following the Camera.Parameters form, so the array must
        // hold at least two ints.
        range[0] = 15000;
        range[1] = 30000;
    }

    @Implementation
    protected int getPictureFormat() {
        return ImageFormat.JPEG;
    }

    @Implementation
    protected int getJpegQuality() {
        return 90;
    }

    @Implementation
    protected int getJpegThumbnailQuality() {
        return 90;
    }

    @Implementation
    protected Camera.Size getJpegThumbnailSize() {
        // Camera.Size is an inner class of Camera, so its constructor takes the outer Camera as
        // the first argument; null is passed there, followed by width 160 and height 120.
        return ReflectionHelpers.callConstructor(Camera.Size.class, ClassParameter.from(Camera.class, null),
                ClassParameter.from(int.class, 160), ClassParameter.from(int.class, 120));
    }
}
