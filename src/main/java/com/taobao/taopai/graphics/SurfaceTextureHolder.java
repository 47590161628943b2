/*
 * Lets code that expects a SurfaceView's holder draw into a SurfaceTexture set from outside.
 * setSurfaceTexture drives the life cycle: it destroys any current Surface, telling the callbacks
 * first. It then wraps the new texture in a Surface and reports surfaceCreated and surfaceChanged,
 * using the frame from setFixedSize and the format from setFormat. The image description consumer
 * is only stored and handed back. The methods that touch texture, surface, frame or callback list
 * hold the object's lock.
 */
package com.taobao.taopai.graphics;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.taobao.taopai.media.ImageDescription;
import com.taobao.tixel.api.android.camera.HasImageDescriptionConsumer;
import com.taobao.tixel.api.function.Consumer;

import java.util.ArrayList;

/**
 * A SurfaceHolder over a SurfaceTexture that its owner sets (a compositor's source image): a
 * camera previews into it as into a SurfaceView, and tells the owner of the preview's image
 * description through the consumer.
 */
public final class SurfaceTextureHolder implements SurfaceHolder, HasImageDescriptionConsumer {

    /**
     * Registered callbacks, without duplicates; each notification walks a copy, so a callback may
     * add or remove itself while it is being called.
     */
    private final ArrayList<Callback> mCallbacks = new ArrayList<>();
    /**
     * Size reported in surfaceChanged; it stays 0 by 0 until setFixedSize is called.
     */
    private final Rect mFrame = new Rect();
    private Consumer<ImageDescription> mImageDescriptorConsumer;
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    /**
     * Stays -1 until setFormat is called, and is passed as-is to surfaceChanged.
     */
    private int mFormat = -1;

    public void setImageDescriptorConsumer(Consumer<ImageDescription> consumer) {
        mImageDescriptorConsumer = consumer;
    }

    @Override
    public Consumer<ImageDescription> getImageDescriptorConsumer() {
        return mImageDescriptorConsumer;
    }

    /** A texture makes the surface and tells the callbacks; null destroys it. */
    public synchronized void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        // The old surface is announced as destroyed before it is released, so callbacks stop using
        // it first; replacing one texture with another runs destroy, then create.
        if (null != mSurface) {
            for (Callback callback : new ArrayList<>(mCallbacks)) {
                callback.surfaceDestroyed(this);
            }
            mSurface.release();
            mSurface = null;
        }
        mSurfaceTexture = surfaceTexture;
        if (null != surfaceTexture) {
            mSurface = new Surface(surfaceTexture);
            for (Callback callback : new ArrayList<>(mCallbacks)) {
                callback.surfaceCreated(this);
                // The frame comes from the last setFixedSize, for example 1280 by 720 if that call
                // came first, else 0 by 0.
                callback.surfaceChanged(this, mFormat, mFrame.width(), mFrame.height());
            }
        }
    }

    @Override
    public synchronized void addCallback(Callback callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    @Override
    public synchronized void removeCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    public void setType(int type) {
    }

    @Override
    public synchronized void setFixedSize(int width, int height) {
        // The frame is kept even when no texture is held, so a later setSurfaceTexture reports it;
        // the buffer size is set only on the texture held now.
        mFrame.set(0, 0, width, height);
        if (null != mSurfaceTexture) {
            mSurfaceTexture.setDefaultBufferSize(width, height);
        }
    }

    @Override
    public void setSizeFromLayout() {
    }

    @Override
    public void setFormat(int format) {
        mFormat = format;
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }

    @Override
    public Canvas lockCanvas() {
        return null == mSurface ? null : mSurface.lockCanvas(null);
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        return null == mSurface ? null : mSurface.lockCanvas(dirty);
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        mSurface.unlockCanvasAndPost(canvas);
    }

    @Override
    public Rect getSurfaceFrame() {
        return mFrame;
    }

    @Override
    public synchronized Surface getSurface() {
        return mSurface;
    }
}
