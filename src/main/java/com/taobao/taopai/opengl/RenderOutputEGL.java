/*
 * Wraps an EGLSurface belonging to a DriverEGL's display. It queries the surface's width and
 * height when constructed and again on each size change, logging the EGL error code when a query
 * fails.
 */
package com.taobao.taopai.opengl;

import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import com.taobao.tixel.logging.Log;

public final class RenderOutputEGL extends RenderOutput
{
    private final DriverEGL device;

    private EGLSurface surface;

    public RenderOutputEGL(DriverEGL device, EGLSurface surface)
    {
        this.device = device;
        this.surface = surface;
        doQuerySurfaceSize();
    }

    private void doQuerySurfaceSize()
    {
        EGLDisplay display = device.display;
        int[] values = new int[1];

        // Width and height share one out-array, so each query overwrites the other's value.
        if (!EGL14.eglQuerySurface(display, surface, EGL14.EGL_WIDTH, values, 0)) {
            Log.fe("RenderOutputEGL", "error getting surface width: %d", EGL14.eglGetError());
        }
        if (!EGL14.eglQuerySurface(display, surface, EGL14.EGL_HEIGHT, values, 0)) {
            Log.fe("RenderOutputEGL", "error getting surface height: %d", EGL14.eglGetError());
        }
    }

    @Override
    public final void close()
    {
        EGL14.eglDestroySurface(device.display, surface);
        // Replacing the surface with EGL_NO_SURFACE means getSurface returns no surface after
        // close.
        surface = EGL14.EGL_NO_SURFACE;
    }

    final EGLSurface getSurface()
    {
        return surface;
    }

    @Override
    public final void onSizeChanged()
    {
        doQuerySurfaceSize();
    }
}
