// Stand-in for the codec device's input surface (a Robolectric shadow of android.media.MediaCodec over Robolectric's own): createInputSurface and signalEndOfInputStream.
package nativestub;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.view.Surface;

import androidx.annotation.NonNull;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Robolectric's codec passes its input buffers through and leaves the input surface native. Here an
 * encoder fed by a surface gets one: its input buffers stay with the codec, each frame swapped onto
 * the surface (ShadowSurfaceEGL14) fills one with the frame's time, and the end of its input stream
 * comes out as the end of its output, as a device encoder's does.
 */
@Implements(MediaCodec.class)
public class ShadowSurfaceInputMediaCodec extends ShadowMediaCodec {

    private static final Map<Surface, MediaCodec> INPUT_SURFACES = new WeakHashMap<>();

    @RealObject
    private MediaCodec codec;

    private long lastTimeUs = -1;
    private final ConcurrentLinkedQueue<Integer> freeInputs = new ConcurrentLinkedQueue<>();


    private MediaCodec.Callback callback;

    @Implementation
    protected void native_setCallback(MediaCodec.Callback callback) {
        super.native_setCallback(callback);
        this.callback = callback;
    }

    /** With a surface, the input buffers that the codec frees are kept for the frames to come. */
    private MediaCodec.Callback keepingInputs(MediaCodec.Callback callback) {
        return new MediaCodec.Callback() {
            @Override
            public void onInputBufferAvailable(@NonNull MediaCodec c, int index) {
                System.out.println("DBG free " + index);
                freeInputs.add(index);
            }

            @Override
            public void onOutputBufferAvailable(@NonNull MediaCodec c, int index, @NonNull MediaCodec.BufferInfo info) {
                System.out.println("DBG out " + index);
                callback.onOutputBufferAvailable(c, index, info);
            }

            @Override
            public void onError(@NonNull MediaCodec c, @NonNull MediaCodec.CodecException e) {
                callback.onError(c, e);
            }

            @Override
            public void onOutputFormatChanged(@NonNull MediaCodec c, @NonNull MediaFormat format) {
                System.out.println("DBG fmt " + format);
                callback.onOutputFormatChanged(c, format);
            }
        };
    }

    @Implementation
    protected Surface createInputSurface() {
        // queued behind the codec's own callback change, ahead of the buffers that its start frees
        Handler handler = ReflectionHelpers.getField(codec, "mCallbackHandler");
        int setCallback = ReflectionHelpers.getStaticField(MediaCodec.class, "EVENT_SET_CALLBACK");
        System.out.println("DBG post setcb " + handler + " " + setCallback + " looper=" + handler.getLooper().getThread().getName() + " cur=" + Thread.currentThread().getName());
        handler.sendMessage(handler.obtainMessage(setCallback, 0, 0, keepingInputs(callback)));
        Surface surface = new Surface(new SurfaceTexture(false));
        synchronized (INPUT_SURFACES) {
            INPUT_SURFACES.put(surface, codec);
        }
        return surface;
    }

    @Implementation
    protected void signalEndOfInputStream() {
        queue(Math.max(lastTimeUs, 0), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    }

    /** The encoder that reads this surface, or null. */
    static MediaCodec encoderOf(Object surface) {
        synchronized (INPUT_SURFACES) {
            return INPUT_SURFACES.get(surface);
        }
    }

    /** One frame drawn on the encoder's input surface at the time given. */
    static void queueFrame(MediaCodec encoder, long timeUs) {
        ShadowSurfaceInputMediaCodec shadow = Shadow.extract(encoder);
        // frames keep their order when the clock stands still
        shadow.lastTimeUs = Math.max(timeUs, shadow.lastTimeUs + 33333);
        shadow.queue(shadow.lastTimeUs, 0);
    }

    private void queue(long timeUs, int flags) {
        Integer index = freeInputs.poll();
        System.out.println("DBG queue " + timeUs + " flags=" + flags + " index=" + index + " free=" + freeInputs.size());
        if (index == null) {
            return;
        }
        try {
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
