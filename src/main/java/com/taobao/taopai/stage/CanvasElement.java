/*
 * Lets subclasses draw with an Android Canvas into a SurfaceTexture backed by a GL texture, then
 * exposes that texture to the stage. onAttachStage creates the texture and the SurfaceTexture.
 * onTimeChanged runs onAnimate, creates the Surface once the layer size is known and, when
 * invalidated, redraws through onDraw and marks the element not ready. The posted drawing returns
 * through onFrameAvailable on the handler, which latches it into the texture and marks the element
 * ready.
 */
package com.taobao.taopai.stage;

import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.opengl.GLES10;
import android.opengl.GLES11Ext;
import android.os.Handler;
import android.view.Surface;

import com.taobao.tixel.logging.Log;

public class CanvasElement extends TextureElement
implements SurfaceTexture.OnFrameAvailableListener {
    private final Handler handler;
    private final float[] matrix = new float[16];
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private boolean invalidated;
    private int texture;
    private int layerWidth;
    private int layerHeight;

    public CanvasElement(Handler handler) {
        this.handler = handler;
    }

    /**
     * Dropping the Surface makes the next onTimeChanged build a new one at the current layer size.
     */
    private void invalidateSurface() {
        if (null != this.surface) {
            this.surface.release();
            this.surface = null;
        }

        this.invalidated = true;
    }

    @Override
    protected final void onAttachStage() {
        int[] textures = new int[1];
        GLES10.glGenTextures(1, textures, 0);
        this.texture = textures[0];

        // The SurfaceTexture is created in single-buffer mode, which is why onTimeChanged releases
        // the latched image before each redraw.
        SurfaceTexture surfaceTexture = new SurfaceTexture(this.texture, true);
        this.surfaceTexture = surfaceTexture;

        // This size is only a placeholder; onTimeChanged sets the layer size before it creates the
        // Surface.
        surfaceTexture.setDefaultBufferSize(720, 1280);
        surfaceTexture.setOnFrameAvailableListener(this, handler);

        invalidateSurface();
    }

    @Override
    protected final void onDetachStage() {
        invalidateSurface();

        this.surfaceTexture.release();
        this.surfaceTexture = null;

        GLES10.glDeleteTextures(1, new int[] {this.texture}, 0);
        resetTexture();
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (null == this.surfaceTexture) {
            return;
        }

        // updateTexImage binds the texture on the active texture unit, so unit 0 is selected
        // first.
        GLES10.glActiveTexture(GLES10.GL_TEXTURE0);

        // If latching fails, the element stays not ready until the next frame arrives.
        try {
            this.surfaceTexture.updateTexImage();
        } catch (Throwable throwable) {
            return;
        }

        this.surfaceTexture.getTransformMatrix(matrix);
        setTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.texture, matrix);
        setReadyState(true);
    }

    @Override
    protected final void onTimeChanged(float timeBase) {
        onAnimate(timeBase);

        SurfaceTexture surfaceTexture = this.surfaceTexture;

        // do we have a surface ready?
        if (null == this.surface) {
            // do we have a surface texture ready?
            if (null == surfaceTexture) {
                return;
            }
            // make sure we know the size.
            if (0 >= this.layerWidth || 0 >= this.layerHeight) {
                return;
            }

            surfaceTexture.setDefaultBufferSize(this.layerWidth, this.layerHeight);
            this.surface = new Surface(surfaceTexture);

            // the canvas should be empty.
            this.invalidated = true;
        }

        // check the layer invalidate flag
        if (!this.invalidated) {
            return;
        }

        // In single-buffer mode the latched image must be released before the canvas can be drawn
        // again; a failure here is ignored.
        try {
            surfaceTexture.releaseTexImage();
        } catch (IllegalStateException exception) {
            // ignored
        }

        try {
            Canvas canvas = this.surface.lockCanvas(null);
            try {
                onDraw(canvas);
            } finally {
                this.surface.unlockCanvasAndPost(canvas);
            }
        } catch (Throwable throwable) {
            Log.e("CanvasElement", "", throwable);
        }

        // Until onFrameAvailable latches the new drawing, the element reports not ready and has no
        // texture.
        this.invalidated = false;
        resetTexture();
        setReadyState(false);
    }

    /**
     * A new size drops the Surface, so the next onTimeChanged recreates it and redraws.
     */
    public final void setLayerSize(int width, int height) {
        if (this.layerWidth == width && this.layerHeight == height) {
            return;
        }

        this.layerWidth = width;
        this.layerHeight = height;
        invalidateSurface();
    }

    protected final void invalidate() {
        this.invalidated = true;
    }

    /**
     * Subclasses must override onAnimate and onDraw, because the base versions throw a
     * NullPointerException.
     */
    protected void onAnimate(float timeBase)
    {
        throw null;
    }

    protected void onDraw(Canvas canvas) {
        throw null;
    }
}
