package com.taobao.taopai.stage;

import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.ref.AtomicRefCounted;

/**
 * A source image of the stage on the device: its texture and texture transform. state is 0 when
 * no image is ready, 1 when one is latched and 2 when a newer frame waits to be latched.
 */
public abstract class DeviceImageHost {

    int state;

    public final float[] matrix = new float[16];

    {
        android.opengl.Matrix.setIdentityM(matrix, 0);
    }

    /**
     * The caller owns the added reference and must release it.
     */
    public abstract AtomicRefCounted<Texture> acquireImage();

    public abstract void setImageSize();

    public final boolean isReady() {
        return 0 != state;
    }
}
