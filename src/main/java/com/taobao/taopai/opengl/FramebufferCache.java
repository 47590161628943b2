/*
 * Keeps one GL framebuffer per width, height and texture target, so rendering into any texture of
 * a given size reuses the same framebuffer and only swaps its color attachment. Every call issues
 * GL commands, so the context that owns these framebuffers must be current.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES20;

import androidx.collection.LongSparseArray;

import java.io.Closeable;

/**
 * This class is responsible for creating and destroying framebuffers.
 * It is not thread-safe
 */
public final
class FramebufferCache
    implements Closeable
{
    private final LongSparseArray<Framebuffer> cache;

    public FramebufferCache()
    {
        this.cache = new LongSparseArray<>();
    }

    @Override
    public final void close()
    {
        // Collects every cached name, deletes them in one call and empties the cache, so a later
        // setColorBufferTexture2D generates fresh framebuffers.
        final int[] tmp = new int[cache.size()];
        for (int i = 0; i < tmp.length; i++) {
            tmp[i] = cache.valueAt(i).id;
        }
        GLES20.glDeleteFramebuffers(tmp.length, tmp, 0);
        cache.clear();
    }

    public final void reset()
    {
        // Detaches the color texture from every cached framebuffer, leaving the last one bound.
        for (int i = 0, n = cache.size(); i < n; ++i) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, cache.valueAt(i).id);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
        }
    }

    public final int setColorBufferTexture2D(int width, int height, int texture)
    {
        /* Framebuffers are cached by the first two arguments and the texture target */
        long key = ((long)width << 0) + ((long)height << 16) + ((long)GLES20.GL_TEXTURE_2D << 32);
        // Width sits in the low bits, height from bit 16 and target from bit 32; for 1280x720 that
        // is 1280 + (720 << 16) = 47187200, plus GL_TEXTURE_2D shifted up 32.
        Framebuffer val = cache.get(key, null);
        if (null == val) {
            int[] tmp = new int[1];
            GLES20.glGenFramebuffers(1, tmp, 0);
            val = new Framebuffer(tmp[0]);
            cache.put(key, val);
        }
        // Returns with the framebuffer still bound and the texture attached at mip level 0.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, val.id);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
        return val.id;
    }
}
