/*
 * Renders a camera texture through a processing engine's layers into a given framebuffer. The
 * constructor fetches three layers from the engine. onSurfaceChanged must run before draw: it sets
 * the viewport, initializes the engine and stores the size that draw passes to the background
 * layer. draw chooses skin beautifying for the selfie camera or colour-table filtering otherwise,
 * supplies the texture and matrix, then renders. release frees the engine.
 */
package com.taobao.taopai.stage;

import android.content.Context;
import android.opengl.GLES20;

import com.taobao.android.alimedia.processor.DefaultEngine;
import com.taobao.tixel.api.stage.compat.ColorTableFilterLayer;
import com.taobao.tixel.api.stage.compat.SkinBeautifierLayer;
import com.taobao.tixel.api.stage.compat.TextureLayer;

public final class SurfaceTextureRender
{
    private final ColorTableFilterLayer colorTableFilterLayer;
    private final TextureLayer backgroundTextureLayer;
    private final DefaultEngine amProcessingEngine;
    private final SkinBeautifierLayer beautifierLayer;

    private int mSurfaceWidth;
    private int mSurfaceHeight;

    public SurfaceTextureRender(Context context)
    {
        amProcessingEngine = new DefaultEngine(context, 6);
        beautifierLayer = amProcessingEngine.getLayer(SkinBeautifierLayer.class);
        colorTableFilterLayer = amProcessingEngine.getLayer(ColorTableFilterLayer.class);
        backgroundTextureLayer = amProcessingEngine.getLayer(TextureLayer.class);
    }

    public final void onSurfaceChanged(int width, int height)
    {
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        GLES20.glViewport(0, 0, width, height);

        if (null != amProcessingEngine) {
            amProcessingEngine.initialize(mSurfaceWidth, mSurfaceHeight);
        }
    }

    public final void draw(boolean isSelfieCamera, int textureTarget, int textureName, int outputFramebuffer, float[] matrix, BeautyComposition beautyComposition)
    {
        // The two modes are exclusive. In selfie mode the colour table is off, the beautifier
        // follows the element's enabled flag, and parameters are pushed only when enabled.
        // Otherwise the colour table is always on with the palette path and the beautifier is off.
        if (isSelfieCamera) {
            colorTableFilterLayer.setEnabled(false);
            SkinBeautifierElement skinBeautifierEntry = beautyComposition.skinBeautifier;
            beautifierLayer.setEnabled(skinBeautifierEntry.enabled);
            if (skinBeautifierEntry.enabled) {
                beautifierLayer.setBeautifierParameterSet(skinBeautifierEntry.beautyData);
            }
        } else {
            ColorFilterElement colorFilterEntry = beautyComposition.colorFilter;
            colorTableFilterLayer.setEnabled(true);
            colorTableFilterLayer.setColorTablePath(colorFilterEntry.getColorPalettePath());
            beautifierLayer.setEnabled(false);
        }

        // Width and height stay 0 until onSurfaceChanged has run.
        backgroundTextureLayer.setSize(mSurfaceWidth, mSurfaceHeight);
        backgroundTextureLayer.setTexture(textureName, textureTarget, matrix);

        // Rendering comes last so this frame uses all the layer settings made above.
        amProcessingEngine.renderTo(outputFramebuffer);
    }

    public final void release()
    {
        amProcessingEngine.release();
    }
}
