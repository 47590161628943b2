/*
 * Abstracts a 2D drawing backend. createParameterSet returns a ByteBuffer, and the setters fill it
 * with the source and destination rectangles, the input image layout and texture, and the output
 * layout. A Draw2DContext from createContext then draws using that buffer. The buffer is the only
 * state the setters and the context share.
 */
package com.taobao.tixel.graphics.opengl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.tixel.graphics.color.ColorDescription;

import java.nio.ByteBuffer;

public interface Draw2D {
    /**
     * @return a newly created {@link Draw2DContext}, or null if the parameter storage could not be supplied
     */
    Draw2DContext createContext();

    /**
     * Every setter below writes into a buffer returned here; implementations may reject smaller
     * buffers.
     */
    @NonNull ByteBuffer createParameterSet();

    void setDstRect(@NonNull ByteBuffer buffer, float cx, float cy, float rx, float ry);

    void setImageLayout(@NonNull ByteBuffer buffer, int width, int height, @Nullable ColorDescription color);

    void setImageTexture(@NonNull ByteBuffer buffer, int target, @Nullable float[] textureMatrix);

    void setOutputLayout(@NonNull ByteBuffer buffer, int width, int height, int format, @Nullable ColorDescription color);

    void setSrcRect(@NonNull ByteBuffer buffer, float cx, float cy, float rx, float ry);
}
