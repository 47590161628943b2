/*
 * Holds a GL program id with the attribute, sampler and uniform layouts it was built from.
 * PipelineBuilder sets id once the program is linked, and close deletes the program on the release
 * queue's thread.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES20;

import java.io.Closeable;

public final class Pipeline implements Closeable
{
    /**
     * Byte size of a 4x4 float matrix: 16 floats of 4 bytes each.
     */
    public static final int MAT4_SIZE = 4 * 4 * 4;

    public final int[][] attribList;

    public final int[][] samplerList;

    public final int[] uniformDescriptorList;

    public final int uniformBlockCount;

    /**
     * Stays 0 until the program is built, and returns to 0 after deletion.
     */
    int id;

    private final DefaultCommandQueue releaseQueue;

    static final int[] EMPTY_INTV = new int[0];

    public Pipeline(DefaultCommandQueue releaseQueue, int[][] attributeList, int[][] samplerList, int[] uniformDescriptorList)
    {
        this.releaseQueue = releaseQueue;
        this.uniformDescriptorList = uniformDescriptorList;
        this.samplerList = samplerList;
        this.attribList = attributeList;

        int uniformBlockCount = 0;

        // Descriptors are 5 ints each, with the block index in slot 1. The count is the highest
        // index plus 1. Example: blocks 0, 0 and 2 give 3; an empty list gives 1.
        for (int i = 0; i < uniformDescriptorList.length; i += 5) {
            uniformBlockCount = Math.max(uniformBlockCount, uniformDescriptorList[i + 1]);
        }

        ++uniformBlockCount;

        this.uniformBlockCount = uniformBlockCount;
    }

    @Override
    public final void close()
    {
        // Deletion goes through the release queue, when there is one, so the GL call runs on that
        // thread; otherwise it runs here. A repeated close finds id 0 and does nothing.
        Runnable deleteTask = new Runnable(){
            @Override
            public final void run()
            {
                int pipelineId = id;
                if (0 != pipelineId) {
                    GLES20.glDeleteProgram(pipelineId);
                    id = 0;
                }
            }
        };
        if (null == releaseQueue) {
            deleteTask.run();
        } else {
            releaseQueue.enqueue(deleteTask);
        }
    }
}
