/*
 * Holds the name of a GL buffer object and deletes it on close. Deletion happens at once on the
 * calling thread or, when a release queue was given, as a task on that queue's GL thread.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES20;

import java.io.Closeable;

public final class ArrayBuffer implements Closeable {
    private final DefaultCommandQueue releaseQueue;

    /**
     * 0 means no buffer; deletion zeroes it first, so a second release does nothing.
     */
    public int id;

    public ArrayBuffer(DefaultCommandQueue releaseQueue) {
        this.releaseQueue = releaseQueue;
    }

    @Override
    public void close() {
        // Without a queue the caller must already be on the thread that holds the GL context.
        if (null == this.releaseQueue) {
            final int id = this.id;
            if (0 != id) {
                final int[] array = new int[] { id };
                this.id = 0;
                GLES20.glDeleteBuffers(1, array, 0);
            }
        }
        else {
            this.releaseQueue.enqueue(this::release);
        }
    }

    private void release() {
        final int id = this.id;
        if (0 != id) {
            final int[] array = new int[] { id };
            this.id = 0;
            GLES20.glDeleteBuffers(1, array, 0);
        }
    }
}
