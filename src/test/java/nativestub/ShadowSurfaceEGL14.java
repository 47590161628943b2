// Stand-in for the GL driver's window surfaces (a Robolectric shadow of android.opengl.EGL14 over Robolectric's own): a swap on an encoder's input surface hands the encoder a frame.
package nativestub;

import android.media.MediaCodec;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEGL14;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * No GL device draws here; what a window surface that an encoder reads receives is the frame's
 * timing, one input buffer per swap.
 */
@Implements(EGL14.class)
public class ShadowSurfaceEGL14 extends ShadowEGL14 {

    private static final Map<EGLSurface, MediaCodec> ENCODER_SURFACES = Collections.synchronizedMap(new IdentityHashMap<>());

    @Implementation
    protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window,
                                                      int[] attribs, int offset) {
        EGLSurface surface = ShadowEGL14.eglCreateWindowSurface(display, config, window, attribs, offset);
        System.out.println("DBG create " + window + " -> " + surface + " enc=" + ShadowSurfaceInputMediaCodec.encoderOf(window));
        MediaCodec encoder = ShadowSurfaceInputMediaCodec.encoderOf(window);
        if (encoder != null) {
            ENCODER_SURFACES.put(surface, encoder);
        }
        return surface;
    }

    @Implementation
    protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        MediaCodec encoder = ENCODER_SURFACES.get(surface);
        System.out.println("DBG swap " + surface + " enc=" + encoder);
        if (encoder != null) {
            ShadowSurfaceInputMediaCodec.queueFrame(encoder, SystemClock.elapsedRealtimeNanos() / 1000);
        }
        return true;
    }
}
