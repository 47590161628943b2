/*
 * Adapts a camera2 StreamConfigurationMap to StreamConfigurationMapCompat, converting Size arrays
 * to int width-height pairs with Camera2Support.toSizeArray. Both JPEG queries catch failures from
 * the platform call, print them and return null, the same result as when the platform reports no
 * sizes.
 */
package com.taobao.tixel.android.camera.v2;

import android.graphics.ImageFormat;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.util.Size;

import androidx.annotation.RequiresApi;

import com.taobao.taopai.camera.Camera2Support;
import com.taobao.tixel.android.camera.StreamConfigurationMapCompat;

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public final class StreamConfigurationMap2 extends StreamConfigurationMapCompat {
    private final StreamConfigurationMap impl;

    public StreamConfigurationMap2(StreamConfigurationMap impl) {
        this.impl = impl;
    }

    @Override
    public final int[][] getHighResolutionOutputSize() {
        Size[] sizes = null;
        // Throwable rather than Exception, so Errors raised by this call are caught too.
        try {
            sizes = impl.getHighResolutionOutputSizes(ImageFormat.JPEG);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (null == sizes) {
            return null;
        }

        return Camera2Support.toSizeArray(sizes);
    }

    @Override
    public final int[][] getOutputSizes() {
        Size[] sizes = null;
        try {
            sizes = impl.getOutputSizes(ImageFormat.JPEG);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == sizes) {
            return null;
        }

        return Camera2Support.toSizeArray(sizes);
    }

    @Override
    public final int[][] getOutputSizes(Class<?> klass) {
        // No null check or catch here: the platform result goes straight to toSizeArray and any
        // failure propagates to the caller.
        return Camera2Support.toSizeArray(impl.getOutputSizes(klass));
    }
}
