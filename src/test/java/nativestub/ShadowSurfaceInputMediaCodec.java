// Stand-in for the codec device's input surface (a Robolectric shadow of android.media.MediaCodec over Robolectric's own): createInputSurface and signalEndOfInputStream.
package nativestub;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaCodec;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Robolectric's codec passes its input buffers through and leaves the input surface native. Here an
 * encoder fed by a surface gets one, each frame swapped onto it (ShadowSurfaceEGL14) comes in as an
 * input buffer holding the frame's time, and the end of its input stream comes out as the end of its
 * output, as a device encoder's does.
 */
@Implements(MediaCodec.class)
public class ShadowSurfaceInputMediaCodec extends ShadowMediaCodec {

    private static final Map<Surface, MediaCodec> INPUT_SURFACES = new WeakHashMap<>();

    @RealObject
    private MediaCodec codec;

    @Implementation
    protected Surface createInputSurface() {
        Surface surface = new Surface(new SurfaceTexture(false));
        synchronized (INPUT_SURFACES) {
            INPUT_SURFACES.put(surface, codec);
        }
        return surface;
    }

    @Implementation
    protected void signalEndOfInputStream() {
        queue(codec, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    }

    /** The encoder that reads this surface, or null. */
    static MediaCodec encoderOf(Object surface) {
        synchronized (INPUT_SURFACES) {
            return INPUT_SURFACES.get(surface);
        }
    }

    /** One frame drawn on the input surface at the time given. */
    static void queueFrame(MediaCodec codec, long timeUs) {
        queue(codec, timeUs, 0);
    }

    private static void queue(MediaCodec codec, long timeUs, int flags) {
        try {
            int index = codec.dequeueInputBuffer(0);
            if (index < 0) {
                return;
            }
            int size = 0;
            if (0 == flags) {
                codec.getInputBuffer(index).putLong(timeUs);
                size = 8;
            }
            codec.queueInputBuffer(index, 0, size, timeUs, flags);
        } catch (IllegalStateException e) {
            // the codec was stopped meanwhile
        }
    }
}
