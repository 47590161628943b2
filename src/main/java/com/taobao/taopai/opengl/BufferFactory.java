/*
 * Creates GL vertex buffers and textures for one command queue. doCreateArrayBuffer and
 * doCreateTexture issue GL calls on the calling thread, which must hold the context.
 * fromFloatArray instead returns an ArrayBuffer at once and fills it by a task on the queue. Every
 * ArrayBuffer made here carries the queue, so closing it deletes on that thread.
 */
package com.taobao.taopai.opengl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.taobao.tixel.api.media.android.BitmapLoader;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public final class BufferFactory {
    private final DefaultCommandQueue commandQueue;
    private final BitmapLoader bitmapLoader;

    public BufferFactory(DefaultCommandQueue commandQueue, BitmapLoader bitmapLoader) {
        this.commandQueue = commandQueue;
        this.bitmapLoader = bitmapLoader;
    }

    public ArrayBuffer doCreateArrayBuffer(Buffer data) {
        final ArrayBuffer out = new ArrayBuffer(this.commandQueue);
        final int[] array = new int[1];
        GLES20.glGenBuffers(1, array, 0);
        out.id = array[0];

        // The new buffer is left bound to GL_ARRAY_BUFFER after the upload.
        final int size = data.remaining();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, out.id);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, size, data, GLES20.GL_STATIC_DRAW);
        return out;
    }

    public ArrayBuffer fromFloatArray(final float[] data) {
        final ArrayBuffer buffer = new ArrayBuffer(this.commandQueue);

        this.commandQueue.enqueue(new Runnable() {
            @Override
            public final void run() {
                BufferFactory.this.doCreateArrayBuffer(data, buffer);
            }
        });

        // id stays 0 until the queued task runs, so the buffer is usable only after the queue has
        // processed that task.
        return buffer;
    }

    private void doCreateArrayBuffer(float[] data, ArrayBuffer out) {
        final int[] array = new int[1];
        GLES20.glGenBuffers(1, array, 0);
        final int id = array[0];
        out.id = id;

        // Size in bytes at 4 per float: 8 floats give 32 bytes.
        final int size = data.length * 4;
        final FloatBuffer buffer = FloatBuffer.wrap(data);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, out.id);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, size, buffer, GLES20.GL_STATIC_DRAW);
    }

    public Texture doCreateTexture(String path) throws Exception {
        // Blocks until the loader delivers the bitmap handle.
        final Object handle = this.bitmapLoader.loadBitmap(path).blockingGet();
        final Bitmap bitmap = this.bitmapLoader.getBitmap(handle);
        try {
            final int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            final int texId = ids[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

            final Texture texture = new Texture();
            texture.id = texId;

            return texture;

        } finally {
            // The bitmap is released even if texture creation throws; once uploaded, the texture
            // holds its own copy of the pixels.
            this.bitmapLoader.releaseBitmap(handle);
        }
    }
}
