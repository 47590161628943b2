/*
 * Connects Draw2D to a native drawing library through JNI. A native instance handle is obtained
 * when the field is initialised. Parameter sets are direct ByteBuffers aligned to a boundary that
 * native code reports. Each setter checks the buffer's capacity before native code writes into it.
 * createContext gets backing storage from the supplied Callable and wraps the returned native
 * context in a NativeDraw2DContext, whose doDrawRect reads the filled parameter sets; supplier
 * failures go to the Tracker instead of being thrown.
 */
package com.taobao.tixel.graphics.opengl;

import android.opengl.GLES11Ext;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.retrovk.opengl.ShaderCapability;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.tixel.graphics.color.ColorDescription;
import com.taobao.tixel.graphics.color.ColorModel;

import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.Objects;
import java.util.concurrent.Callable;

public class NativeDraw2D implements Draw2D {
    public static final int VERSION_1 = 1;
    private final Callable<ByteBuffer> mBundleSupplier;
    private final int mDrawParameterSetSize;
    private final Tracker mTracker;
    /**
     * The field initialiser runs before the constructor body, so the constructor can check the
     * result; zero means no VERSION_1 instance was available.
     */
    private final long nPtr = nGetInstance(VERSION_1);
    private final int mShaderCapabilitySetMask;

    /**
     * Rejects a zero native handle, fixes the shader capability mask at 0, and caches the
     * parameter-set size once, using query key 2.
     */
    public NativeDraw2D(final @NonNull Callable supplier, final @NonNull Tracker tracker) {
        if (0 == nPtr) {
            throw new IllegalArgumentException();
        }
        mTracker = tracker;
        mBundleSupplier = supplier;
        mShaderCapabilitySetMask = 0;
        // query: parameter set size
        mDrawParameterSetSize = nQueryInteger(nPtr, 2);
    }

    /**
     * Every setter calls this first: a null buffer throws NullPointerException, and a buffer whose
     * capacity is below the queried size throws BufferOverflowException before native code is
     * called; only capacity is checked.
     */
    private void mutationGuard(final ByteBuffer buffer) {
        Objects.requireNonNull(buffer);
        if (buffer.capacity() < mDrawParameterSetSize) {
            throw new BufferOverflowException();
        }
    }

    @Override
    final public Draw2DContext createContext() {
        final ByteBuffer bundle;
        try {
            bundle = mBundleSupplier.call();
        } catch (Exception e) {
            mTracker.sendError(e);
            return null;
        }
        Objects.requireNonNull(bundle);
        final long nPtr = nCreateContext(this.nPtr, bundle, mShaderCapabilitySetMask);
        if (0 == nPtr) {
            throw new OutOfMemoryError();
        }
        return new NativeDraw2DContext(nPtr, mTracker);
    }

    @Override
    public final ByteBuffer createParameterSet() {
        // align the start of the parameter set to the alignment queried from native code
        final int page_align_size = nQueryInteger(nPtr, 3);
        // Over-allocating by alignment minus one guarantees an aligned start inside the buffer
        // with at least mDrawParameterSetSize bytes after it.
        final ByteBuffer buffer = ByteBuffer.allocateDirect(mDrawParameterSetSize + page_align_size - 1);
        final long pA = nGetDirectBufferAddress(buffer);
        // Rounds the address up with a mask, which needs a power-of-two alignment. With alignment
        // 16 and address 0x1003, the aligned address is 0x1010 and the offset is 13, leaving size
        // + 2 bytes.
        final long pA_Aligned = (pA + page_align_size - 1) & (~(long) (page_align_size - 1));
        final long relative_offset = pA_Aligned - pA;
        // The slice begins at the aligned address; an address that is already aligned returns the
        // whole buffer unchanged.
        if (relative_offset > 0) {
            ((Buffer) buffer).position((int) relative_offset);
            return buffer.slice();
        }
        return buffer;
    }

    @Override
    public final void setDstRect(final @NonNull ByteBuffer parameters, final float cx, final float cy, final float rx, final float ry) {
        mutationGuard(parameters);
        // Rect type 1 marks the destination; setSrcRect uses 2 with the same native call.
        nSetRectF(nPtr, parameters, 1, cx, cy, rx, ry);
    }

    @Override
    public final void setImageLayout(final @NonNull ByteBuffer parameters,
                               final int width, final int height, final @Nullable ColorDescription color) {
        mutationGuard(parameters);
        final int color_model;
        final boolean full_range;
        // Only the colour model and range are forwarded. A null description means an unspecified
        // model with limited range.
        if (null != color) {
            color_model = color.colorModel;
            full_range = 1 == color.fullRange;
        } else {
            color_model = ColorModel.COLOR_MODEL_UNSPECIFIED;
            full_range = false;
        }
        // The image always goes to sampler 0 with an external OES texture target, the same slot
        // that setImageTexture fills.
        nSetImageLayout(nPtr, parameters, 0, GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                                      width, height, full_range, color_model);
    }

    @Override
    public final void setImageTexture(final @NonNull ByteBuffer parameters, final int target, @Nullable final float[] textureMatrix) {
        mutationGuard(parameters);
        // The matrix may be null; native code receives it unchanged for sampler 0.
        nSetImageTexture(nPtr, parameters, 0, target, textureMatrix);
    }

    @Override
    public final void setOutputLayout(final @NonNull ByteBuffer parameters, final int width, final int height, final int format, @Nullable final ColorDescription color) {
        mutationGuard(parameters);
        final int color_model;
        final boolean full_range;
        // Maps colour the same way as setImageLayout: a null description gives an unspecified
        // model with limited range.
        if (null != color) {
            color_model = color.colorModel;
            full_range = 1 == color.fullRange;
        } else {
            color_model = ColorModel.COLOR_MODEL_UNSPECIFIED;
            full_range = false;
        }
        nSetOutputLayout(nPtr, parameters, width, height, format, full_range, color_model);
    }

    @Override
    public final void setSrcRect(final @NonNull ByteBuffer parameters, final float cx, final float cy, final float rx, final float ry) {
        mutationGuard(parameters);
        nSetRectF(nPtr, parameters, 2, cx, cy, rx, ry);
    }

    private static native long nGetInstance(int instance_version);

    private static native long nCreateContext(long nGLCanvas2DPtr, ByteBuffer parameters_instance_, @ShaderCapability int shader_capability_mask);

    private static native long nGetDirectBufferAddress(final ByteBuffer directMemory);

    private static native int nSetRectF(long nGLCanvas2DPtr, ByteBuffer parameters, final int rect_type, float cx, float cy, float rx, float ry);

    private static native void nSetImageLayout(long nGLCanvas2DPtr, ByteBuffer parameters, int sampler_id,
                                              int texture_target,
                                              int width, int height,
                                              boolean full_range, int color_model
    );

    private static native void nSetImageTexture(long nGLCanvas2DPtr, ByteBuffer parameters, int sampler_id,
                                                final int texture_name, @Nullable final float[] tex_mat);

    private static native void nSetOutputLayout(long nGLCanvas2DPtr, ByteBuffer parameters, int width, int height,
                                               int output_format, boolean fullRangeColor, int color_model
    );

    /**
     * Query keys used here: 2 returns the parameter-set size, 3 returns the required start
     * alignment.
     */
    private static native int nQueryInteger(long nGlCanvas2DPtr, int param);
}
