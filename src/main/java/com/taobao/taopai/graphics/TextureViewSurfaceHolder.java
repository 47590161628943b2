/*
 * Adapts a TextureView to the SurfaceHolder interface by registering itself as the view's texture
 * listener. When the texture becomes available it is wrapped in a Surface and the callbacks get
 * surfaceCreated, then surfaceChanged. Size changes report surfaceChanged, and destruction reports
 * surfaceDestroyed before the Surface is released. The frame follows the view's reported size, and
 * the format is whatever setFormat last stored.
 */
package com.taobao.taopai.graphics;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import java.util.ArrayList;

/**
 * A SurfaceHolder over a TextureView: its surface is made from the view's SurfaceTexture when that
 * becomes available, and the callbacks hear of it as of a SurfaceView's surface.
 */
public class TextureViewSurfaceHolder implements SurfaceHolder, TextureView.SurfaceTextureListener {

    private final TextureView mView;
    private final ArrayList<Callback> mCallbacks = new ArrayList<>();
    private final Rect mFrame = new Rect();
    /**
     * Exists only between the texture becoming available and its destruction, and is null
     * otherwise.
     */
    private Surface mSurface;
    private int mFormat = -1;

    public TextureViewSurfaceHolder(TextureView view) {
        mView = view;
        // The listener is set before the check so no availability event can fall between them; if
        // the texture already exists the view will not report it again, so the holder calls its
        // own handler. No callback can be registered yet at this point, so that call only makes
        // the surface.
        view.setSurfaceTextureListener(this);
        if (view.isAvailable()) {
            onSurfaceTextureAvailable(view.getSurfaceTexture(), view.getWidth(), view.getHeight());
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        mFrame.set(0, 0, width, height);
        for (Callback callback : new ArrayList<>(mCallbacks)) {
            callback.surfaceCreated(this);
            callback.surfaceChanged(this, mFormat, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        mFrame.set(0, 0, width, height);
        for (Callback callback : new ArrayList<>(mCallbacks)) {
            callback.surfaceChanged(this, mFormat, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Callbacks are told before the Surface is released, so they stop drawing into it first.
        for (Callback callback : new ArrayList<>(mCallbacks)) {
            callback.surfaceDestroyed(this);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets the view release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void addCallback(Callback callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    @Override
    public void removeCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    public void setType(int type) {
    }

    /** The view's buffer takes the given size; the view still scales it to its own bounds. */
    @Override
    public void setFixedSize(int width, int height) {
        // Does nothing before the texture exists or for a zero or negative size; the frame is left
        // unchanged and keeps the view's size.
        SurfaceTexture texture = mView.getSurfaceTexture();
        if (texture != null && width > 0 && height > 0) {
            texture.setDefaultBufferSize(width, height);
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
        mView.setKeepScreenOn(screenOn);
    }

    @Override
    public Canvas lockCanvas() {
        return mSurface == null ? null : mSurface.lockCanvas(null);
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        return mSurface == null ? null : mSurface.lockCanvas(dirty);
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
    public Surface getSurface() {
        return mSurface;
    }
}
