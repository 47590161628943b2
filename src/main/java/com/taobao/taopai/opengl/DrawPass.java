/*
 * Draws a textured quad with a compiled Pipeline into the default framebuffer. A DrawPass pairs
 * the pipeline with a PipelineBinding that holds its uniform buffers, textures and samplers, plus
 * an ArrayBuffer of vertices. The setters enqueue their changes on the command queue, so they land
 * on the GL thread in order with draws; doSetTexture instead writes at once. doBindPipeline
 * uploads uniforms, binds textures, samplers and vertex attributes from the pipeline's descriptor
 * tables. doDraw or doDrawAndCommit then issue the draw, and doClear resets the bindings.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES20;

import com.taobao.taopai.tracking.Trackers;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.Objects;

public final class DrawPass {
    /**
     * Process-wide flag, so a missing texture is reported to the tracker at most once, however
     * many draws hit it.
     */
    private static boolean sNullTextureErrorReported;

    private final DefaultCommandQueue commandQueue;
    private final Pipeline pipeline;
    private final PipelineBinding pipelineBinding;
    protected ArrayBuffer arrayBuffer;

    public DrawPass(DefaultCommandQueue commandQueue, Pipeline pipeline) {
        this.commandQueue = commandQueue;
        this.pipeline = pipeline;
        this.pipelineBinding = new PipelineBinding(pipeline);
    }

    /**
     * Unbinds the array, element and framebuffer targets and resets the first 8 attribute arrays
     * and texture units; GL_TEXTURE7 is left as the active unit.
     */
    public static void doClear(){
        {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }
        {
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        }
        {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
        for (int i = 0; i < 8; ++i) {
            GLES20.glDisableVertexAttribArray(i);
        }
        for (int i = 0; i < 8; ++i) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    public static void doUpdateSampler(int target, Texture texture, Sampler sampler) {
        // Sampler state is cached on the texture by reference, so parameters are set only when a
        // different Sampler object is paired with it; editing fields of the same Sampler object is
        // not re-applied.
        if (texture.sampler == sampler) {
            return;
        }

        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, sampler.minFilter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, sampler.magFilter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, sampler.wrapS);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, sampler.wrapT);

        texture.sampler = sampler;
    }

    public static void doBindPipeline(Pipeline pipeline, PipelineBinding pipelineBinding, ArrayBuffer arrayBuffer) {
        GLES20.glUseProgram(pipeline.id);

        // Flat table of 5 ints per uniform: location, uniform buffer index, GL type, element count
        // and byte offset.
        final int[] uniformDescriptorList = pipeline.uniformDescriptorList;

        for (int i = 0; i < uniformDescriptorList.length; i += 5) {
            final int loc = uniformDescriptorList[i + 0];
            final int index = uniformDescriptorList[i + 1];
            final int type = uniformDescriptorList[i + 2];
            final int count = uniformDescriptorList[i + 3];
            final int offset = uniformDescriptorList[i + 4];
            // Byte offsets become a float position: a base offset of 16 plus a member offset of 32
            // gives position (16+32)/4 = 12, and the upload reads from there.
            final FloatBuffer uniformBuffer = pipelineBinding.uniformBufferF[index];
            ((Buffer) uniformBuffer).position((pipelineBinding.uniformBufferOffset[index] + offset) / 4);

            // Types other than the float scalar, vector and matrix cases below are skipped without
            // an upload.
            switch (type) {
                case GLES20.GL_FLOAT: {
                    GLES20.glUniform1fv(loc, count, uniformBuffer);
                    break;
                }
                case GLES20.GL_FLOAT_VEC2: {
                    GLES20.glUniform2fv(loc, count, uniformBuffer);
                    break;
                }
                case GLES20.GL_FLOAT_VEC3: {
                    GLES20.glUniform3fv(loc, count, uniformBuffer);
                    break;
                }
                case GLES20.GL_FLOAT_VEC4: {
                    GLES20.glUniform4fv(loc, count, uniformBuffer);
                    break;
                }
                case GLES20.GL_FLOAT_MAT2: {
                    GLES20.glUniformMatrix2fv(loc, count, false, uniformBuffer);
                    break;
                }
                case GLES20.GL_FLOAT_MAT3: {
                    GLES20.glUniformMatrix3fv(loc, count, false, uniformBuffer);
                    break;
                }
                case GLES20.GL_FLOAT_MAT4: {
                    GLES20.glUniformMatrix4fv(loc, count, false, uniformBuffer);
                    break;
                }
            }
        }

        {
            final int[][] samplerList = pipeline.samplerList;
            for (int i = 0; i < samplerList.length; ++i) {
                final int[] sampler = samplerList[i];
                final int unit = sampler[0];
                final int type = sampler[1];
                final Texture texture = pipelineBinding.textureList[i];
                final Sampler sampler1 = pipelineBinding.samplerList[i];
                // The unit is activated even when no texture will be bound to it.
                GLES20.glActiveTexture(unit);
                // A null texture leaves whatever was bound on that unit in place and is only
                // reported once.
                if (texture == null) {
                   if (!sNullTextureErrorReported){
                       sNullTextureErrorReported = true;
                       final Texture[] textureList = pipelineBinding.textureList;
                       Trackers.TRACKER.sendMessage("NULL_TEXTURE", null, () -> Arrays.toString(textureList));
                   }
                } else {
                    GLES20.glBindTexture(type, texture.id);
                    doUpdateSampler(type, texture, sampler1);
                }
            }
        }
        {
            // The vertex attribute offsets below are relative to this buffer, so it must be bound
            // before glVertexAttribPointer.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, arrayBuffer.id);
        }
        {
            // Each entry holds location, component count, GL type, stride and byte offset;
            // attributes are never normalized.
            final int[][] attributeBindingList = pipeline.attribList;
            for (int i = 0; i < attributeBindingList.length; ++i) {
                final int[] attrib = attributeBindingList[i];
                final int attrLoc = attrib[0];
                final int size = attrib[1];
                final int type = attrib[2];
                final int stride = attrib[3];
                final int offset = attrib[4];
                GLES20.glEnableVertexAttribArray(attrLoc);
                GLES20.glVertexAttribPointer(attrLoc, size, type, false, stride, offset);
            }
        }
    }

    public void doDraw(OutputSpec spec) {
        Objects.requireNonNull(spec);
        // Always targets the default framebuffer, with the viewport taken from spec.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        final int viewportX = spec.viewportX;
        final int viewportY = spec.viewportY;
        final int viewportWidth = spec.viewportWidth;
        final int viewportHeight = spec.viewportHeight;
        GLES20.glViewport(viewportX, viewportY, viewportWidth, viewportHeight);

        doBindPipeline(this.pipeline, this.pipelineBinding, this.arrayBuffer);

        final int firstVertex = 0;
        // Four vertices as a triangle strip form one quad.
        final int vertexCount = 4;
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, firstVertex, vertexCount);
    }

    public void doDrawAndCommit(OutputSpec spec) {
        // Both queue calls throw CalledFromWrongThreadException off the queue's thread; the
        // surface is made current before drawing and committed after.
        this.commandQueue.setCurrentSurface(spec.output);
        doDraw(spec);
        this.commandQueue.commit(spec.output);
    }

    public void doSetTexture(final Texture texture) {
        // Sets only texture slot 0, directly on the calling thread, unlike the queued setters
        // below.
        this.pipelineBinding.textureList[0] = texture;
    }

    public void setArrayBuffer(final ArrayBuffer buffer) {
        this.commandQueue.enqueue(new Runnable() {
            @Override
            public final void run() {
                DrawPass.this.arrayBuffer = buffer;
            }
        });
    }

    public void setSamplers(final Sampler sampler) {
        this.commandQueue.enqueue(() -> {
            // Every sampler slot gets the same Sampler.
            for (int i = 0; i < this.pipelineBinding.samplerList.length; i += 1) {
                this.pipelineBinding.samplerList[i] = sampler;
            }
        });
    }

    public void setUniformBuffer(final ByteBuffer uniformBuffer) {
        this.commandQueue.enqueue(() -> {
            // Replaces uniform buffer 0 with a float view that starts at the ByteBuffer's position
            // when the task runs and uses that buffer's byte order.
            this.pipelineBinding.uniformBufferF[0] = uniformBuffer.asFloatBuffer();
        });
    }
}
