/*
 * Adapts the Draw2D interface to Draw2DContext. The parameter set is a direct ByteBuffer that
 * callers fill through the setters; rectangle and texture setters delegate to static Draw2DContext
 * helpers. createContext builds a Draw2DContext from the asset manager.
 */
package com.taobao.taopai.opengl;

import android.content.res.AssetManager;
import android.opengl.GLES11Ext;

import com.taobao.tixel.graphics.color.ColorDescription;
import com.taobao.tixel.graphics.opengl.Draw2D;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class LegacyDraw2D implements Draw2D
{
    private final AssetManager assets;

    public LegacyDraw2D(AssetManager assets)
    {
        this.assets = assets;
    }

    @Override
    public final ByteBuffer createParameterSet()
    {
        // A direct buffer in native byte order, so values written with putInt and similar calls
        // use the platform's byte order.
        ByteBuffer buf = ByteBuffer.allocateDirect(316);
        buf.order(ByteOrder.nativeOrder());
        return buf;
    }

    /**
     * Writes three ints starting at byte 32: the external OES texture type, then the source width
     * and height. The color description is not used.
     */
    @Override
    public final void setImageLayout(ByteBuffer parameterSet, int srcWidth, int srcHeight, ColorDescription colorDesc)
    {
        ((Buffer) parameterSet).position(32);

        // type
        parameterSet.putInt(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        parameterSet.putInt(srcWidth);
        parameterSet.putInt(srcHeight);
    }

    @Override
    public final com.taobao.tixel.graphics.opengl.Draw2DContext createContext()
    {
        return new Draw2DContext(assets);
    }

    @Override
    public final void setDstRect(ByteBuffer parameterSet, float left, float top, float right, float bottom)
    {
        Draw2DContext.setDstRect(parameterSet, left, top, right, bottom);
    }

    @Override
    public final void setImageTexture(ByteBuffer parameterSet, int type, float[] transform)
    {
        Draw2DContext.setImageTexture(parameterSet, type, transform);
    }

    /**
     * Leaves the parameter set unchanged; the density, destination size and color description are
     * not recorded.
     */
    @Override
    public final void setOutputLayout(ByteBuffer parameterSet, int displayDensity,
                          int dstWidth, int dstHeight, ColorDescription colorDesc)
    {
    }

    @Override
    public final void setSrcRect(ByteBuffer parameterSet, float left, float top, float right, float bottom)
    {
        Draw2DContext.setSrcRect(parameterSet, left, top, right, bottom);
    }
}
