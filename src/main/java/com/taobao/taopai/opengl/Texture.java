package com.taobao.taopai.opengl;

import android.opengl.GLES20;

/**
 * A GL texture name with its target, and the sampler last applied to it (see DrawPass.doUpdateSampler).
 */
public class Texture {

    public int id;

    public int target = GLES20.GL_TEXTURE_2D;

    public Sampler sampler;
}
