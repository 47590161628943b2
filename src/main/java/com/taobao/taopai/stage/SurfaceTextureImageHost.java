/*
 * Wraps a SurfaceTexture bound to a newly generated external OES texture and exposes that texture,
 * a rotation-adjusted transform matrix and the frame timestamp as a device image. Frame-available
 * events are handled on the command queue's handler thread and drive the state field. The first
 * frame is latched and reported through the callback, a second is only remembered, and doClear
 * latches the remembered one or falls back to not ready. The constructor makes GL calls, so it
 * needs a current GL context on its thread.
 */
package com.taobao.taopai.stage;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.ref.AtomicRefCounted;
import com.taobao.taopai.ref.PassRef;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.logging.Log;

public final class SurfaceTextureImageHost extends DeviceImageHost implements SurfaceTexture.OnFrameAvailableListener {
    private final DefaultCommandQueue commandQueue;
    private final OnReadyStateChangedCallback onChanged;
    private SurfaceTexture surfaceTexture;
    private AtomicRefCounted<Texture> texture;
    private long timestamp;
    private int displayRotation;

    public SurfaceTextureImageHost(DefaultCommandQueue commandQueue, OnReadyStateChangedCallback onChanged) {
        this.commandQueue = commandQueue;
        this.onChanged = onChanged;

        // One texture name is generated and wrapped in a ref count that hands the texture to
        // Texture.RECYCLER when the count drops.
        int[] intArray = new int[1];
        GLES20.glGenTextures(intArray.length, intArray, 0);
        Texture t = new Texture();
        t.id = intArray[0];
        t.target = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        this.texture = new AtomicRefCounted<>(t, Texture.RECYCLER);

        this.surfaceTexture = new SurfaceTexture(this.texture.get().id);
        // Frame callbacks are delivered on the command queue's handler.
        this.surfaceTexture.setOnFrameAvailableListener(this, commandQueue.getHandler());
    }

    /**
     * Only this host's reference is dropped; references handed out by acquireImage are counted
     * separately. Both fields are nulled, so a repeat call does nothing.
     */
    public void release() {
        if (null != this.texture) {
            this.texture.release();
            this.texture = null;
        }
        if (null != this.surfaceTexture) {
            this.surfaceTexture.release();
            this.surfaceTexture = null;
        }
    }

    // states: 0 = not ready, 1 = ready, 2 = ready with another frame available

    @Override
    public final void onFrameAvailable(SurfaceTexture st) {
        // Running inline on the queue thread, or enqueueing otherwise, keeps every state change on
        // that one thread.
        if (ThreadCompat.isCurrentThread(commandQueue.getHandler())) {
            this.doFrameAvailable();
            return;
        }

        this.commandQueue.enqueue(this::doFrameAvailable);
    }

    private void doFrameAvailable() {
        // Events arriving after release are dropped.
        if (null == this.surfaceTexture) {
            Log.i("SurfaceTextureImageHost", "doFrameAvailable error return");
            return;
        }
        switch (this.state) {
            case 0:
                this.doUpdate();
                this.state = 1;
                onChanged.onReadyStateChanged();
                break;

            case 1:
                this.state = 2;
                break;

            // Only one waiting frame is tracked; further events before doClear are logged and not
            // counted.
            case 2:
                Log.w("SurfaceTextureImageHost", "unexpected frame available event");
                break;
        }
    }

    private void doUpdate() {
        SurfaceTexture st = this.surfaceTexture;
        if (null == st) {
            return;
        }
        try {
            // updateTexImage latches the newest frame into the texture, and getTransformMatrix
            // writes its transform into the inherited matrix.
            st.updateTexImage();
            st.getTransformMatrix(this.matrix);

            if (this.displayRotation != 0) {
                float[] matrix = this.matrix;
                int v = this.displayRotation;
                // The angle is normalized to 0..359: -90 becomes 270 and 450 becomes 90. Angles
                // other than 90, 180 or 270 leave the matrix unrotated.
                v %= 360;
                if (v < 0) {
                    v += 360;
                }

                if (v == 90 || v == 180 || v == 270) {
                    // Translating to the centre, rotating about z and translating back pivots the
                    // rotation on texture point (0.5, 0.5) rather than the origin.
                    Matrix.translateM(matrix, 0, 0.5f, 0.5f, 0);
                    Matrix.rotateM(matrix, 0, v, 0, 0, 1);
                    Matrix.translateM(matrix, 0, -0.5f, -0.5f, 0);
                }
            }

            this.timestamp = st.getTimestamp();
        } catch (Throwable e) {
            Log.e("SurfaceTextureImageHost", "", e);
        }
    }

    /**
     * State 0 is left unchanged.
     */
    public void doClear() {
        switch (this.state) {
            case 2:
                this.doUpdate();
                this.state = 1;
                break;

            case 1:
                this.state = 0;
                break;
        }
    }

    @Override
    @PassRef
    public final AtomicRefCounted<Texture> acquireImage() {
        AtomicRefCounted<Texture> ref = this.texture;
        // The added reference passes to the caller, as the PassRef annotation marks.
        ref.addRef();
        return ref;
    }

    @Override
    public final void setImageSize() {
    }

    public final SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final void setDisplayRotation(int rotation) {
        // The new rotation is used at the next doUpdate; the matrix already latched keeps the old
        // one.
        this.displayRotation = rotation;
    }
}
