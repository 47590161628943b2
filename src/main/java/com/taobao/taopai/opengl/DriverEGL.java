/*
 * Manages a fixed number of EGL contexts on one display, one per graphics queue index, each later
 * context sharing objects with the context at index 0. initialize with index 0 picks the config
 * and creates every context. If a surfaceless make-current fails, it also creates 1x1 pbuffer
 * surfaces for every index. Later calls with other indices only bind that index's context and
 * surface, so index 0 must be initialized first. setCurrent switches a queue between its default
 * surface and a window output from createWindowRenderOutput. commit presents such an output, and
 * release unbinds the calling thread and frees one index's surface and context.
 */
package com.taobao.taopai.opengl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import com.taobao.retrovk.opengl.EGLDescription;
import com.taobao.retrovk.opengl.EGLSupport;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.tixel.logging.Log;

public final
class DriverEGL
{
    public static final String ANDROID_presentation_time =          "EGL_ANDROID_presentation_time";
    /**
     * Bit in extensionSet, set when the display's extension string contains the presentation-time
     * extension name.
     */
    public static final int ANDROID_PRESENTATION_TIME_BIT = 1;

    final EGLDisplay display;
    private final String instanceName;
    private final int queueCount;
    private final EGLContext contexts[];
    private final EGLSurface surfaces[];
    /**
     * Bitmask of extensions found at construction; ANDROID_PRESENTATION_TIME_BIT is the only bit
     * the code sets.
     */
    private final int extensionSet;
    private final Tracker tracker;
    /**
     * Assigned by initialize(0); createWindowRenderOutput passes it to EGL, so window outputs need
     * that call first.
     */
    private EGLConfig config = null;

    DriverEGL(EGLDisplay display, int queueCount, Tracker tracker)
    {
        this.display = display;
        this.queueCount = queueCount;
        this.instanceName = "DefaultCommandQueue";
        this.contexts = new EGLContext[queueCount];
        this.surfaces = new EGLSurface[queueCount];

        // Every slot starts at the EGL "no object" value so release can tell whether a pbuffer was
        // ever created for an index.
        for (int i = 0; i < queueCount; ++i) {
            this.contexts[i] = EGL14.EGL_NO_CONTEXT;
            this.surfaces[i] = EGL14.EGL_NO_SURFACE;
        }

        int extensionSet = 0;
        // A plain substring match on the extension list; a null result leaves extensionSet at 0.
        final String extensions = EGL14.eglQueryString(display, EGL14.EGL_EXTENSIONS);
        if (null != extensions) {
            if (extensions.contains(ANDROID_presentation_time)) {
                extensionSet |= ANDROID_PRESENTATION_TIME_BIT;
            }
        }
        this.extensionSet = extensionSet;
        this.tracker = tracker;
    }

    final String getInstanceName()
    {
        return instanceName;
    }

    final int getGraphicsQueueCount()
    {
        return queueCount;
    }

    final boolean commit(RenderOutput target)
    {
        RenderOutputEGL priv = (RenderOutputEGL) target;
        EGLSurface surface = priv.getSurface();
        long timestamp = priv.getTimestamp();
        // A presentation time is attached only when the display has the extension and the output
        // carries a real timestamp; failing to set it is logged and the swap still happens.
        if ((extensionSet & ANDROID_PRESENTATION_TIME_BIT) > 0) {
            // Long.MIN_VALUE means no timestamp
            if (Long.MIN_VALUE != timestamp) {
                if (!EGLExt.eglPresentationTimeANDROID(display, surface, timestamp)) {
                    int err = EGL14.eglGetError();
                    Log.fe("EGL", "failed to set timestamp: 0x%x", err);
                }
            }
        }

        // Switches GL rendering back to the surface's default framebuffer before presenting it.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // A failed swap is logged with the EGL error code and reported through the return value,
        // not thrown.
        boolean result = EGL14.eglSwapBuffers(display, surface);
        if (!result) {
            int err = EGL14.eglGetError();
            Log.fe("EGL", "eglSwapBuffers failed: 0x%x", err);
        }
        return result;
    }

    final RenderOutput createWindowRenderOutput(Object nativeWindow)
    {
        int attrs[] = new int[] {
            EGL14.EGL_NONE
        };
        // On failure the error goes to the tracker, and an output wrapping EGL_NO_SURFACE is still
        // returned.
        EGLSurface surface = EGL14.eglCreateWindowSurface(display, config, nativeWindow, attrs, 0);
        if (EGL14.EGL_NO_SURFACE == surface) {
            tracker.sendError(new EGLException("eglCreateWindowSurface"));
        }
        return new RenderOutputEGL(this, surface);
    }

    /**
     * Returns the GL ES major version (2 or 3) for index 0 and 0 for any other index.
     */
    final int initialize(int queueIndex, Object configOrChooser)
        throws Exception
    {
        int version = 0;
        if (queueIndex == 0) {
            // The argument is either a ready EGLConfig or otherwise cast to EGLConfigChooser, so
            // any other type throws ClassCastException.
            if (configOrChooser instanceof EGLConfig) {
                config = (EGLConfig)configOrChooser;
            }
            else {
                config = ((EGLConfigChooser) configOrChooser).choose(display);
            }
            version = eglEffectiveVersion(display, config);
            Log.fi("EGL", "creating a v%d context", version);

            int attrs[] = new int[] {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, version,
                EGL14.EGL_NONE,
            };
            // Context 0 is created with no share context and is the one every other context shares
            // with.
            contexts[0] = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT, attrs, 0);
            if (EGL14.EGL_NO_CONTEXT == contexts[0]) {
                throw new EGLException();
            }

            int surfaceAttrs[] = new int[] {
                EGL14.EGL_WIDTH, 1,
                EGL14.EGL_HEIGHT, 1,
                EGL14.EGL_NONE,
            };
            // When surfaceless binding succeeds, no pbuffers are made and every surfaces slot
            // stays EGL_NO_SURFACE, so other queues also bind without a surface.
            if (EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, contexts[0])) {
                Log.i("EGL", "EGL_KHR_surfaceless_context is supported");
            }
            else {
                Log.i("EGL", "EGL_KHR_surfaceless_context not supported");
                // A 1x1 pbuffer gives the context a drawable it can be made current with.
                surfaces[0] = EGL14.eglCreatePbufferSurface(display, config, surfaceAttrs, 0);
                if (EGL14.EGL_NO_SURFACE == surfaces[0]) {
                    throw new EGLException();
                }
                if (!EGL14.eglMakeCurrent(display, surfaces[0], surfaces[0], contexts[0])) {
                    throw new EGLException();
                }
                // Pbuffers for the other indices are created here, because initialize with a later
                // index only binds surfaces[queueIndex] and never creates one.
                for (int i = 1; i < queueCount; ++i) {
                    surfaces[i] = EGL14.eglCreatePbufferSurface(display, config, surfaceAttrs, 0);
                    if (EGL14.EGL_NO_SURFACE == surfaces[i]) {
                        throw new EGLException();
                    }
                }
            }

            /** create other contexts */
            for (int i = 1; i < queueCount; ++i) {
                // Each extra context shares with contexts[0] and uses the same client version, so
                // objects such as textures made on one queue are visible to the others.
                contexts[i] = EGL14.eglCreateContext(display, config, contexts[0], attrs, 0);
                if (EGL14.EGL_NO_CONTEXT == contexts[i]) {
                    throw new EGLException();
                }
            }
        }
        else {
            // Relies on initialize(0) having already filled this index's context and, when needed,
            // its surface.
            if (!EGL14.eglMakeCurrent(display, surfaces[queueIndex], surfaces[queueIndex], contexts[queueIndex])) {
                throw new EGLException();
            }
        }
        return version;
    }

    final void release(int queueIndex)
    {
        // Unbinds the calling thread before destroying, and destroys a surface only if a pbuffer
        // was created for this index.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);

        if (EGL14.EGL_NO_SURFACE != surfaces[queueIndex]) {
            EGL14.eglDestroySurface(display, surfaces[queueIndex]);
            surfaces[queueIndex] = EGL14.EGL_NO_SURFACE;
        }
        EGL14.eglDestroyContext(display, contexts[queueIndex]);
        contexts[queueIndex] = EGL14.EGL_NO_CONTEXT;
    }

    final boolean setCurrent(int queueIndex, RenderOutput output)
    {
        RenderOutputEGL typed = (RenderOutputEGL) output;
        EGLContext context = contexts[queueIndex];
        boolean result;

        // A null output selects the queue's own default surface: its pbuffer, or no surface when
        // surfaceless binding was used.
        if (null == typed) {
            result = EGL14.eglMakeCurrent(display, surfaces[queueIndex], surfaces[queueIndex], context);
            if (!result) {
                int err = EGL14.eglGetError();
                Log.fe("EGL", "failed to switch to the default surface: %d", err);
            }
        }
        else {
            EGLSurface surface = typed.getSurface();
            result = EGL14.eglMakeCurrent(display, surface, surface, context);
            if (!result) {
                int err = EGL14.eglGetError();
                Log.e("EGL", "failed to set current surface: " + err, null);
            }
        }

        return result;
    }

    public final EGLDescription getDescription()
    {
        return EGLSupport.getDescription(display);
    }

    /**
     * Reads EGL_RENDERABLE_TYPE; a config with the ES3 bit gives 3, and one with only the ES2 bit
     * gives 2.
     */
    private static int eglEffectiveVersion(final EGLDisplay dpy, final EGLConfig cfg)
        throws Exception
    {
        final int []attribValues = new int[1];
        if (!EGL14.eglGetConfigAttrib(dpy, cfg, EGL14.EGL_RENDERABLE_TYPE, attribValues, 0)) {
            throw new EGLException();
        }
        if ((attribValues[0] & EGLExt.EGL_OPENGL_ES3_BIT_KHR) > 0) {
            return 3;
        }
        return 2;
    }
}
