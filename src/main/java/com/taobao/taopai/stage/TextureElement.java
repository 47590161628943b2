/*
 * Java side of a natively backed stage element that displays a texture or bitmap. Each setter
 * forwards to a static native method together with nPtr. Native code calls handleMessage with
 * codes for a time change, stage attach and stage detach, which dispatch to hooks that subclasses
 * may override. Subclasses report readiness through setReadyState.
 */
package com.taobao.taopai.stage;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.Nullable;

import com.taobao.taopai.annotation.CalledByNative;
import com.taobao.tixel.logging.Log;

public class TextureElement extends Element implements Handler.Callback {
    /**
     * NaN is the alpha value setAlpha sends to native code.
     */
    public static final float ALPHA_NONE = Float.NaN;

    public TextureElement() {
    }

    protected final void setReadyState(boolean ready) {
        // The guard runs before the native state is touched.
        mutationGuard();
        nSetReadyState(nPtr, ready);
    }

    protected void onAttachStage() {
    }

    protected void onDetachStage() {
    }

    protected void onTimeChanged(float time) {
    }

    @Override
    @CalledByNative
    public final boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 0: {
                    // The time arrives as raw float bits in arg1; for example 0x3FC00000 decodes
                    // to 1.5f.
                    float time = Float.intBitsToFloat(msg.arg1);
                    onTimeChanged(time);
                }
                return true;

                case 1: {
                    onAttachStage();
                }
                return true;

                case 2: {
                    onDetachStage();
                }
                return true;
            }
        } catch (Throwable e) {
            Log.e("TextureElement", "uncaught exception", e);
        }
        return true;
    }

    @Override
    final long doInitialize() {
        // The element itself is passed to native code, and the returned long comes straight from
        // nInitialize.
        return nInitialize(this);
    }

    public final void resetTexture() {
        nSetBitmap(nPtr, null);
    }

    public final void setAlpha() {
        nSetAlpha(nPtr, ALPHA_NONE);
    }

    public final void setBitmapPath(@Nullable String path) {
        nSetBitmapPath(nPtr, path);
    }

    public final void setTexture(int target, int name, float[] matrix) {
        // offsetMatrix is always false through this setter.
        nSetTexture(nPtr, target, name, matrix, false);
    }

    // region native methods
    private static native long nInitialize(TextureElement self);

    private static native void nSetAlpha(long nativeId, float alpha);

    private static native void nSetBitmap(long nativeId, @Nullable Bitmap bitmap);

    private static native void nSetBitmapPath(long nativeId, @Nullable String path);

    private static native void nSetReadyState(long nativeId, boolean ready);

    private static native void nSetTexture(long nativeId, int target, int name, float[] matrix, boolean offsetMatrix);
    // endregion
}
