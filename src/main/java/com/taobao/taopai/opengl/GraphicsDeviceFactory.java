/*
 * Collects the settings for a GraphicsDevice and builds one. newInstance initializes the default
 * EGL display, wraps it in a DriverEGL with the chosen queue count and tracker, and hands the
 * config chooser and callback to the device constructor. Unless changed, the device gets a single
 * queue and a default EGLConfigChooser.
 */
package com.taobao.taopai.opengl;

import android.opengl.EGL14;
import android.opengl.EGLDisplay;

import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.tixel.api.function.Consumer;

/**
 * Builds GraphicsDevice instances. By default each device gets one command queue and the first
 * config that the display offers.
 */
public final class GraphicsDeviceFactory
{
    private int commandQueueCount = 1;

    private EGLConfigChooser configChooser = new EGLConfigChooser();

    private Consumer<GraphicsDevice> deviceInitializedCallback;

    private Tracker tracker;

    public GraphicsDeviceFactory()
    {
        this.tracker = Trackers.TRACKER;
    }

    public final GraphicsDeviceFactory setCommandQueueCount()
    {
        // Switches to two queues, so the device also gets one secondary queue that initializes
        // after the primary one.
        commandQueueCount = 2;
        return this;
    }

    public final GraphicsDeviceFactory setConfigChooser(EGLConfigChooser configChooser)
    {
        this.configChooser = configChooser;
        return this;
    }

    public final GraphicsDeviceFactory setDeviceInitializedCallback(Consumer<GraphicsDevice> deviceInitializedCallback)
    {
        this.deviceInitializedCallback = deviceInitializedCallback;
        return this;
    }

    public final GraphicsDevice newInstance()
    {
        // The default display must be initialized before DriverEGL uses it; eglInitialize needs
        // the version arrays as out-parameters.
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] major = new int[1];
        int[] minor = new int[1];
        EGL14.eglInitialize(display, major, 0, minor, 0);

        DriverEGL driver = new DriverEGL(display, commandQueueCount, tracker);

        return new GraphicsDevice(driver, configChooser, deviceInitializedCallback);
    }
}
