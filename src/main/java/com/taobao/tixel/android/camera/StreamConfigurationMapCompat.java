/*
 * Abstracts supported output sizes as int width-height pairs, so the camera1 and camera2 maps
 * answer the same queries.
 */
package com.taobao.tixel.android.camera;

import androidx.annotation.Nullable;

public abstract class StreamConfigurationMapCompat {
    @Nullable
    public abstract int[][] getOutputSizes();

    public abstract int[][] getOutputSizes(Class<?> klass);

    @Nullable
    public abstract int[][] getHighResolutionOutputSize();
}
