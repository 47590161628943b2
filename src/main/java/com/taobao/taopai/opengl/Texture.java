package com.taobao.taopai.opengl;

import android.opengl.GLES20;

import com.taobao.taopai.ref.AtomicRefCounted;

/**
 * A GL texture name with its target, and the sampler last applied to it (see DrawPass.doUpdateSampler).
 */
public class Texture {

    /** Deletes the texture once its last reference is released; runs on the thread that owns its context. */
    public static final AtomicRefCounted.Recycler<Texture> RECYCLER =
            (counted, count) -> GLES20.glDeleteTextures(1, new int[] {counted.get().id}, 0);

    public int id;

    public int target = GLES20.GL_TEXTURE_2D;

    public Sampler sampler;
}
