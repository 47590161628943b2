package com.taobao.taopai.mediafw;

/**
 * A producer of frames in a texture.
 */
public interface SurfaceTextureSourcePort extends ProducerPort {
    boolean acquireNextImage();
    int getTexture();
    float[] getTransformMatrix();
    long getTimestamp();
}
