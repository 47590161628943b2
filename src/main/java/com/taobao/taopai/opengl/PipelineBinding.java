/*
 * Holds the per-draw inputs for a Pipeline. The constructor sizes the uniform block arrays from
 * uniformBlockCount and the sampler and texture arrays from the sampler list, with every sampler
 * starting as Sampler.DEFAULT. Each setter writes only slot 0.
 */
package com.taobao.taopai.opengl;

import androidx.annotation.NonNull;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public final class PipelineBinding
{
    final FloatBuffer[] uniformBufferF;

    final int[] uniformBufferOffset;

    final Sampler[] samplerList;

    final Texture[] textureList;

    public PipelineBinding(Pipeline pipeline)
    {
        final int uniformBlockCount = pipeline.uniformBlockCount;
        this.uniformBufferF = new FloatBuffer[uniformBlockCount];
        this.uniformBufferOffset = new int[uniformBlockCount];
        final int samplerCount = pipeline.samplerList.length;
        this.samplerList = new Sampler[samplerCount];
        for (int i=0; i<samplerCount; ++i) {
            this.samplerList[i] = Sampler.DEFAULT;
        }
        this.textureList = new Texture[samplerCount];
    }

    public final void putUniformData(int offset, float[] values)
    {
        // setUniformBuffer must be called first, or slot 0 is null. The byte offset is divided by
        // 4 to give a float index, so offset 64 writes from the 17th float.
        FloatBuffer b = uniformBufferF[0];
        ((Buffer) b).position(offset / 4);
        b.put(values);
    }

    public final void setSampler(@NonNull Sampler sampler)
    {
        samplerList[0] = sampler;
    }

    public final void setTexture(Texture texture)
    {
        textureList[0] = texture;
    }

    public final void setUniformBuffer(ByteBuffer buf)
    {
        uniformBufferF[0] = buf.asFloatBuffer();
    }

    public final void setUniformBufferOffset(int blockOffset)
    {
        uniformBufferOffset[0] = blockOffset;
    }
}
