/*
 * Collects shader asset names, attribute specs, uniform specs and sampler specs, then builds a
 * Pipeline. create snapshots these lists into arrays and returns the Pipeline at once. It compiles
 * the program on the given queue's thread, or directly when the queue is null. guardedCreate loads
 * the first vertex and first fragment shader, links them, records uniform locations in the order
 * the uniforms were added, and binds sampler units. The program id is published only at the end,
 * so a failure leaves the pipeline's id at 0.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES20;

import com.taobao.tixel.logging.Log;

import java.util.ArrayList;

public final class PipelineBuilder
{
    private final ArrayList<String> vertexShaderList = new ArrayList<String>();

    private final ArrayList<String> fragmentShaderList = new ArrayList<String>();

    private final ArrayList<String> attribNameList = new ArrayList<String>();

    private final ArrayList<int[]> attribSpecList = new ArrayList<int[]>();

    private final ArrayList<String> samplerNameList = new ArrayList<String>();

    private final ArrayList<int[]> samplerSpecList = new ArrayList<int[]>();

    private final ArrayList<String> uniformNameList = new ArrayList<String>();

    private final ArrayList<int[]> uniformSpecList = new ArrayList<int[]>();

    public final PipelineBuilder addAttrib(
            final String name,
            final int  location,
            final int  normalized,
            final int  stride,
            final int  offset
    )
    {
        attribNameList.add(name);
        // Attribute specs are always recorded as float data.
        attribSpecList.add(new int[] {
                // absolute location in the attribute array
                location,
                // normalized
                normalized,
                // type
                GLES20.GL_FLOAT,
                // stride
                stride,
                // offset
                offset,
        });

        return this;
    }

    public final PipelineBuilder addSampler()
    {
        // Each call adds a sampler named sImage on unit 0 with a 2D texture target.
        samplerNameList.add("sImage");
        samplerSpecList.add(new int[] { 0, GLES20.GL_TEXTURE_2D });
        return this;
    }

    /**
     * add a uniform argument to the pipeline
     *
     * @param ubo uniform block index
     */
    public final PipelineBuilder addUniform(int ubo, String name, int size, int offset)
    {
        uniformNameList.add(name);
        // Location stays -1 until guardedCreate looks it up; the type is recorded as a 4x4 float
        // matrix.
        uniformSpecList.add(new int[] {
                /* location */
                -1,
                /* ubo */
                ubo,
                /* type */
                GLES20.GL_FLOAT_MAT4,
                /* size */
                size,
                /* offset */
                offset,
        });
        return this;
    }

    public final PipelineBuilder addUniform(String name, int offset)
    {
        // Shorthand for a single element in uniform block 0.
        this.addUniform(0, name, 1, offset);
        return this;
    }

    public final PipelineBuilder addFragmentShader()
    {
        fragmentShaderList.add("Texture2D.fsh");
        return this;
    }

    public final PipelineBuilder addVertexShader(String shader)
    {
        vertexShaderList.add(shader);
        return this;
    }

    public final Pipeline create(DefaultCommandQueue queue, final ResourceResolver resourceResolver)
    {
        int[] uniformDescriptorList;

        if (uniformSpecList.isEmpty()) {
            uniformDescriptorList = Pipeline.EMPTY_INTV;
        }
        else {
            int specCount = uniformSpecList.size();
            // Flattens the specs into 5-int records in insertion order, the layout Pipeline and
            // guardedCreate index by i*5.
            uniformDescriptorList = new int[specCount * 5];
            for (int specIndex=0; specIndex < specCount; ++specIndex) {
                 int[] spec = uniformSpecList.get(specIndex);
                 System.arraycopy(spec, 0, uniformDescriptorList, specIndex * 5, 5);
            }
        }

        final int[][] attribList = attribSpecList.toArray(new int[0][]);
        final int[][] samplerList = samplerSpecList.toArray(new int[0][]);
        for (int i = 0; i < samplerList.length; ++i) {
            // guardedCreate rewrites slot 0 of each sampler record, so cloning keeps the builder's
            // own specs unchanged for a later create.
            samplerList[i] = samplerList[i].clone();
        }
        final Pipeline pipeline = new Pipeline(queue, attribList, samplerList, uniformDescriptorList);
        final String[] attribNameList = this.attribNameList.toArray(new String[0]);
        final String[] uniformNameList = this.uniformNameList.toArray(new String[0]);
        final String[] samplerNameList = this.samplerNameList.toArray(new String[0]);
        final String[] vertexShaderNameList = this.vertexShaderList.toArray(new String[0]);
        final String[] fragmentShaderNameList = this.fragmentShaderList.toArray(new String[0]);

        final Runnable r = () -> {
            try {
                guardedCreate(
                        resourceResolver,
                        pipeline,
                        vertexShaderNameList,
                        fragmentShaderNameList,
                        attribNameList,
                        samplerNameList,
                        uniformNameList
                );
            }
            catch (Throwable t) {
                Log.e("PipelineBuilder", "failed to create pipeline", t);
            }
        };

        // When queued, the returned Pipeline has id 0 until the task runs. Errors are logged
        // rather than thrown, in both branches.
        if (null != queue) {
            queue.enqueue(r);
        }
        else {
            try {
                guardedCreate(
                        resourceResolver,
                        pipeline,
                        vertexShaderNameList,
                        fragmentShaderNameList,
                        attribNameList,
                        samplerNameList,
                        uniformNameList
                );
            }
            catch (Throwable t) {
                Log.e("PipelineBuilder", "failed to create pipeline", t);
            }
        }

        return pipeline;
    }

    protected final void guardedCreate(
            ResourceResolver resourceResolver,
            Pipeline pipeline,
            String[] vertexShaderList,
            String[] fragmentShaderList,
            String[] attribNameList,
            String[] samplerNameList,
            String[] uniformNameList) throws Throwable
    {
        // execute on GL thread
        final int id;

        try {
            // Only index 0 of each shader name list is used. A missing asset's IOException is
            // caught here.
            id = GlUtil.buildProgram(
                    resourceResolver.getShaderSource(vertexShaderList[0]),
                    resourceResolver.getShaderSource(fragmentShaderList[0]),
                    attribNameList,
                    pipeline.attribList
            );
        }
        catch (Exception e) {
            Log.e("PipelineBuilder", "failed to load shader program", e);
            // Returning before the assignment below leaves the pipeline's id at 0.
            return;
        }

        GLES20.glUseProgram(id);

        // fill in uniform descriptors
        for (int i=0; i<uniformNameList.length; ++i) {
            final int location = GLES20.glGetUniformLocation(id, uniformNameList[i]);
            // Uniform i's location goes into slot 0 of descriptor i, which relies on names and
            // specs sharing insertion order.
            pipeline.uniformDescriptorList[i * 5 + 0] = location;
        }

        for (int i=0; i<pipeline.samplerList.length; ++i)
        {
            final int location = GLES20.glGetUniformLocation(id, samplerNameList[i]);

            int[] rec = pipeline.samplerList[i];
            // The sampler uniform must get the plain unit index before the record is rewritten;
            // afterwards rec[0] holds the texture unit enum, so unit 0 becomes GL_TEXTURE0. Values
            // outside 0..31 are kept as they are.
            GLES20.glUniform1i(location, rec[0]);
            // convert the unit index to a texture unit enum
            int unit = rec[0];
            if (unit >= 0 && unit < 32) {
                unit += GLES20.GL_TEXTURE0;
            }
            rec[0] = unit;
        }

        // Set last, so a nonzero id means every location and sampler unit above has been filled
        // in.
        pipeline.id = id;
    }
}
