/*
 * Helpers that turn camera2 results into plain ints: one reads a capture-result value as an int,
 * falling back to 0 when it is absent, and the other flattens a Size array into {width, height}
 * pairs.
 */
package com.taobao.taopai.camera;

import android.hardware.camera2.CaptureResult;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.taobao.taopai.camera.v1.CameraCompat1;

@RequiresApi(21)
public final class Camera2Support {

    public static int getInteger(CaptureResult result, CaptureResult.Key key) {
        Integer rvalue = (Integer) result.get(key);
        return null != rvalue ? rvalue : 0;
    }

    @NonNull
    public static int[][] toSizeArray(@Nullable Size [] sizes) {
        // Null and empty input both return the shared CameraCompat1.EMPTY_INTV_ARRAY, so the
        // result is never null.
        if (null == sizes || 0 == sizes.length) {
            return CameraCompat1.EMPTY_INTV_ARRAY;
        }

        final int[][] sizeArray = new int[sizes.length][];
        for (int index = 0; index < sizes.length; ++index) {
            final Size size = sizes[index];
            sizeArray[index] = new int[] {
                size.getWidth(),
                size.getHeight(),
            };
        }

        return sizeArray;
    }
}
