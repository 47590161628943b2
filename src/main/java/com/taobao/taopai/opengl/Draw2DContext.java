/*
 * Java side of a native 2D drawing context. The constructor creates a native object from an
 * AssetManager, its handle in nPtr is passed to every draw and layout call, and close disposes it.
 * Draw parameters travel in one ByteBuffer that the static setters fill at fixed byte offsets:
 * source rectangle at 0, destination rectangle at 16, texture type at 44 and texture matrix from
 * 48.
 */
package com.taobao.taopai.opengl;

import android.content.res.AssetManager;

import androidx.annotation.NonNull;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Objects;

@Deprecated
public final class Draw2DContext extends com.taobao.tixel.graphics.opengl.Draw2DContext {
    /**
     * Native handle; close sets it back to 0, which makes a repeated close a no-op.
     */
    private long nPtr;

    public Draw2DContext(@NonNull AssetManager assetManager) {
        // Fails with NullPointerException before any native object is created.
        Objects.requireNonNull(assetManager);
        this.nPtr = nInitialize(assetManager);
    }

    @Override
    public void close() {
        if (0L != this.nPtr) {
            nDispose(this.nPtr);
            this.nPtr = 0L;
        }
    }

    @Override
    public void doDrawRect(ByteBuffer buffer) {
        nDrawImage(this.nPtr, buffer);
    }

    public void doDrawImage(ByteBuffer data) {
        nDrawImage(this.nPtr, data);
    }

    @Override
    public void doSetOutputLayout(int width, int height, int rotation) {
        nSetOutputLayout(nPtr, width, height, rotation);
    }

    public static void setDstRect(ByteBuffer data, float top, float left, float right, float bottom) {
        ((Buffer) data).position(16);
        data.putFloat(top);
        data.putFloat(left);
        data.putFloat(right);
        data.putFloat(bottom);
    }

    public static void setImageTexture(ByteBuffer data, int type, float[] textureMatrix) {
        ((Buffer) data).position(44);
        data.putInt(type);

        for (float value : textureMatrix) {
            data.putFloat(value);
        }
    }

    public static void setSrcRect(ByteBuffer data, float top, float left, float right, float bottom) {
        ((Buffer) data).position(0);
        data.putFloat(top);
        data.putFloat(left);
        data.putFloat(right);
        data.putFloat(bottom);
    }

    private static native void nDispose(long nPtr);
    private static native long nInitialize(AssetManager assetManager);

    private static native void nDrawImage(long nPtr, ByteBuffer params);
    private static native void nSetOutputLayout(long nPtr, int outputWidth, int outputHeight, int rotation);
}
