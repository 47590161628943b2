package com.taobao.taopai.business.media;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaExtractor;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.view.Surface;

import androidx.annotation.NonNull;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowSurface;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The device's part of surface-mode codecs, which Robolectric's codec leaves out: a decoder that
 * renders a frame to its output surface makes that surface's SurfaceTexture hear of the frame, and
 * an encoder takes each frame that is drawn and swapped onto its input surface as an input sample
 * (its bytes are the codec's business, so a frame marker stands for them).
 */
@Implements(MediaCodec.class)
public class ShadowDeviceMediaCodec extends ShadowMediaCodec {

    private static final Map<Surface, ShadowDeviceMediaCodec> ENCODERS = new IdentityHashMap<>();

    @RealObject
    private MediaCodec codec;
    private Surface output;
    private Surface inputSurface;
    private final ArrayDeque<Integer> inputs = new ArrayDeque<>();
    private long frameCount;
    /** The flags of the frames (0) and of the end that wait in the input surface's queue for a free input buffer. */
    private final ArrayDeque<Integer> waiting = new ArrayDeque<>();

    @Override
    @Implementation(minSdk = 27)
    protected void native_configure(String[] keys, Object[] values, Surface surface, MediaCrypto crypto,
            @ClassName("android.os.IHwBinder") Object descramblerBinder, int flags) {
        output = surface;
        super.native_configure(keys, values, surface, crypto, descramblerBinder, flags);
    }

    /** Robolectric's codec takes the mode at configure; a device takes a callback set up to start. */
    @Override
    @Implementation
    protected void native_setCallback(MediaCodec.Callback callback) {
        super.native_setCallback(callback);
        ReflectionHelpers.setField(ShadowMediaCodec.class, this, "isAsync", null != callback);
    }

    /** A surface-mode encoder's input buffers are the device's: the client never sees them. */
    private MediaCodec.Callback takeInputBuffers(MediaCodec.Callback callback) {
        return new MediaCodec.Callback() {
            @Override
            public void onInputBufferAvailable(@NonNull MediaCodec mc, int index) {
                synchronized (ENCODERS) {
                    inputs.add(index);
                }
                queueWaiting();
            }

            @Override
            public void onOutputBufferAvailable(@NonNull MediaCodec mc, int index, @NonNull MediaCodec.BufferInfo info) {
                callback.onOutputBufferAvailable(mc, index, info);
            }

            @Override
            public void onError(@NonNull MediaCodec mc, @NonNull MediaCodec.CodecException e) {
                callback.onError(mc, e);
            }

            @Override
            public void onOutputFormatChanged(@NonNull MediaCodec mc, @NonNull android.media.MediaFormat format) {
                callback.onOutputFormatChanged(mc, format);
            }
        };
    }

    @Implementation
    protected Surface createInputSurface() {
        synchronized (ENCODERS) {
            inputSurface = new Surface(new SurfaceTexture(0));
            ENCODERS.put(inputSurface, this);
            // the client's callback is set on the codec's handler: wrap it there, before the codec starts
            Handler handler = ReflectionHelpers.getField(codec, "mCallbackHandler");
            handler.post(() -> ReflectionHelpers.setField(codec, "mCallback",
                    takeInputBuffers(ReflectionHelpers.getField(codec, "mCallback"))));
            return inputSurface;
        }
    }

    @Implementation
    protected void signalEndOfInputStream() {
        queueFrame(MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    }

    @Override
    @Implementation
    protected void releaseOutputBuffer(int index, boolean render) {
        super.releaseOutputBuffer(index, render);
        if (render) {
            frameToOutput();
        }
    }

    @Override
    @Implementation
    protected void releaseOutputBuffer(int index, long renderTimestampNs) {
        super.releaseOutputBuffer(index, renderTimestampNs);
        frameToOutput();
    }

    private void frameToOutput() {
        if (null == output) {
            return;
        }
        SurfaceTexture texture = ((ShadowSurface) Shadow.extract(output)).getSurfaceTexture();
        if (null != texture) {
            try {
                Method post = SurfaceTexture.class.getDeclaredMethod("postEventFromNative", WeakReference.class);
                post.setAccessible(true);
                post.invoke(null, new WeakReference<>(texture));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A frame or the end waits, as on a device, until an input buffer is free; each then takes the next one in turn. */
    private void queueFrame(int flags) {
        synchronized (ENCODERS) {
            waiting.add(flags);
        }
        queueWaiting();
    }

    private void queueWaiting() {
        for (;;) {
            Integer index;
            int flags;
            synchronized (ENCODERS) {
                if (inputs.isEmpty() || waiting.isEmpty()) {
                    return;
                }
                index = inputs.poll();
                flags = waiting.poll();
            }
            int size = 0 == flags ? 4 : 0;
            codec.getInputBuffer(index).put(new byte[size]);
            codec.queueInputBuffer(index, 0, size, frameCount++ * 33333L, flags);
        }
    }

    /** A device's extractor leaves the sample between the buffer's position and limit. */
    @Implements(MediaExtractor.class)
    public static class ShadowDeviceMediaExtractor extends ShadowMediaExtractor {
        @Override
        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) {
            buffer.position(offset);
            int size = super.readSampleData(buffer, offset);
            buffer.limit(Math.max(offset, offset + size));
            buffer.position(offset);
            return size;
        }

        /** A device's extractor has a sample time (Robolectric's keeps none: 0) until its samples are out. */
        @Implementation
        protected long getSampleTime() {
            return hasSample() ? 0 : -1;
        }

        @Override
        @Implementation
        protected int getSampleTrackIndex() {
            return hasSample() ? super.getSampleTrackIndex() : -1;
        }

        private boolean hasSample() {
            int track = ReflectionHelpers.getField(this, "selectedTrackIndex");
            if (track < 0) {
                return false;
            }
            int[] positions = ReflectionHelpers.getField(this, "trackSampleReadPositions");
            java.util.List<?> tracks = ReflectionHelpers.getField(this, "tracks");
            byte[] data = ReflectionHelpers.getField(tracks.get(track), "sampleData");
            return positions[track] < data.length;
        }
    }

    /** The window surfaces that EGL draws into, so that a swap reaches the encoder behind one. */
    @Implements(EGL14.class)
    public static class ShadowDeviceEGL14 extends ShadowEGL14 {
        private static final Map<EGLSurface, Object> WINDOWS = new IdentityHashMap<>();

        @Implementation
        protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs, int offset) {
            EGLSurface surface = ShadowEGL14.eglCreateWindowSurface(display, config, window, attribs, offset);
            synchronized (WINDOWS) {
                WINDOWS.put(surface, window);
            }
            return surface;
        }

        @Implementation
        protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            Object window;
            synchronized (WINDOWS) {
                window = WINDOWS.get(surface);
            }
            ShadowDeviceMediaCodec encoder;
            synchronized (ENCODERS) {
                encoder = ENCODERS.get(window);
            }
            if (null != encoder) {
                encoder.queueFrame(0);
            }
            return true;
        }
    }
}
