/*
 * Holds the GL minification filter, magnification filter and S and T wrap modes as fixed ints. Two
 * shared presets both clamp to the edge, one with linear filtering and one with nearest.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES20;

/**
 * Immutable texture sampling parameters.
 */
public final class Sampler {

    public static final Sampler LINEAR_CLAMP_TO_EDGE = new Sampler(GLES20.GL_LINEAR, GLES20.GL_LINEAR,
            GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);

    public static final Sampler NEAREST_CLAMP_TO_EDGE = new Sampler(GLES20.GL_NEAREST, GLES20.GL_NEAREST,
            GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);

    /**
     * DEFAULT is the same instance as LINEAR_CLAMP_TO_EDGE, so the two compare equal by reference.
     */
    public static final Sampler DEFAULT = LINEAR_CLAMP_TO_EDGE;

    public final int minFilter;
    public final int magFilter;
    public final int wrapS;
    public final int wrapT;

    public Sampler(int minFilter, int magFilter, int wrapS, int wrapT) {
        this.minFilter = minFilter;
        this.magFilter = magFilter;
        this.wrapS = wrapS;
        this.wrapT = wrapT;
    }
}
