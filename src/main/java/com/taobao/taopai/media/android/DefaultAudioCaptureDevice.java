/*
 * Captures audio with an AudioRecord on a dedicated handler thread and pushes it into a consumer
 * port that can be replaced at any time. The calling thread calls configure to store a pending
 * format and realize to start. Either path posts a configure message, which tears down any
 * previous recorder, builds and starts a new one, then keeps a self-rescheduling fill message
 * running. Results are posted back to the callback handler, where a success or failure whose
 * format is no longer the pending one is not passed to the listeners. setReceiver changes the
 * receiver on the capture thread, and a placeholder receiver drains samples while no port is
 * attached.
 */
package com.taobao.taopai.media.android;

import android.media.AudioRecord;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.mediafw.TypedConsumerPort;
import com.taobao.taopai.mediafw.TypedReader;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.android.media.MediaFormatSupport;
import com.taobao.tixel.api.android.media.AudioCaptureDevice;
import com.taobao.tixel.api.mediafw.ExternalByteBufferSource;
import com.taobao.tixel.logging.Log;

import java.nio.ByteBuffer;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public final class DefaultAudioCaptureDevice implements AudioCaptureDevice, ExternalByteBufferSource, Handler.Callback {

    private static final String TAG = "AudioCaptureDevice";
    /**
     * Message codes handled by handleMessage on the capture thread; MSG_CLOSE and MSG_UNREALIZE
     * both end in doUnrealize.
     */
    private static final int MSG_CLOSE = 0x4;
    private static final int MSG_CONFIGURE_ASYNC = 0x2;
    private static final int MSG_FILL_BUFFER = 0x1;
    private static final int MSG_UNREALIZE = 0x5;

    public interface OnConfigured {
        void onConfigured(DefaultAudioCaptureDevice device);
    }

    public interface OnConfigureFailed {
        void onConfigureFailed(DefaultAudioCaptureDevice device, MediaFormat format, @Nullable Throwable error);
    }

    /**
     * Receives configure results; the methods it runs are annotated as main-thread.
     */
    private final Handler callbackHandler;
    /**
     * Bound to the capture thread's looper, so every recorder read, start and release happens
     * through its messages.
     */
    private final Handler handler;
    private final HandlerThread thread;

    /**
     * Set only by the success callback and cleared by configure, so it is null while a configure
     * is outstanding.
     */
    private MediaFormat activeFormat;

    @Nullable
    private AudioRecord record;
    /**
     * The most recently requested format; results are matched against it by reference to drop
     * stale ones.
     */
    private MediaFormat pendingFormat;
    private int audioSource = MediaRecorder.AudioSource.MIC;
    private boolean permissiongranted = true;

    private boolean realized = false;

    private OnConfigureFailed onConfigureFailed;
    private OnConfigured onConfigured;

    /**
     * Starts as the placeholder so the fill loop always has somewhere to put samples.
     */
    private TypedConsumerPort<ByteBuffer> receiver = new NullReceiver();

    public DefaultAudioCaptureDevice(Handler callbackHandler) {
        this.callbackHandler = callbackHandler;
        thread = new HandlerThread("AudioCapture");
        thread.start();
        handler = new Handler(thread.getLooper(), this);
    }

    @Override
    public final void close() {
        handler.obtainMessage(MSG_CLOSE).sendToTarget();
        // quitSafely still runs messages that are already due, including the close message queued
        // just before, then stops the looper.
        thread.quitSafely();
    }

    /**
     * While not realized the format is only stored, and realize posts it later.
     */
    public final void configure(int flags, MediaFormat format) {
        pendingFormat = format;
        activeFormat = null;
        this.audioSource = MediaRecorder.AudioSource.DEFAULT;

        if (!realized) {
            return;
        }

        handler.obtainMessage(MSG_CONFIGURE_ASYNC, 0, 0, format)
            .sendToTarget();
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_FILL_BUFFER: {
                // The receiver hands the lambda a buffer and the lambda reads into its remaining
                // space; the returned count is bytes read or an AudioRecord error code.
                int nrRead = receiver.consumeSample(buf -> {
                    int nrRead1;
                    if (buf.isDirect()) {
                        nrRead1 = record.read(buf, buf.remaining());
                    }
                    else {
                        // Heap buffers are filled through their backing array, e.g. arrayOffset
                        // 16, position 100, remaining 400 writes array[116..515].
                        int offset = buf.arrayOffset();
                        int pos = buf.position();
                        int addr = offset + pos;
                        int size = buf.remaining();
                        nrRead1 = record.read(buf.array(), addr, size);
                    }
                    return nrRead1;
                });

                // On zero or an error the loop retries after 100 ms instead of spinning; otherwise
                // the next read is queued at once, until doUnrealize removes pending fill
                // messages.
                if (nrRead <= 0) {
                    Log.e(TAG, "no audio data from AudioRecord", null);
                    handler.sendEmptyMessageDelayed(MSG_FILL_BUFFER, 100);
                }
                else {
                    handler.sendEmptyMessage(MSG_FILL_BUFFER);
                }
                break;
            }
            case MSG_CONFIGURE_ASYNC: {
                doConfigure(msg);
                break;
            }
            case MSG_CLOSE:
                doUnrealize();
                break;
            case MSG_UNREALIZE: {
                doUnrealize();
                break;
            }
        }
        return false;
    }

    private void doConfigure(Message msg) {
        // Read the field once so this configure uses one consistent source value.
        int audioSource = this.audioSource;
        MediaFormat format = (MediaFormat) msg.obj;

        // Stops the previous recorder and removes queued fill messages first, so no read ever
        // reaches a released recorder.
        doUnrealize();

        // Missing keys default to 0, which getMinBufferSize rejects with a non-positive result,
        // reported as a configure failure.
        int rate = MediaFormatSupport.getInteger(format, MediaFormat.KEY_SAMPLE_RATE, 0);
        int channelConfig = MediaFormatSupport.getInteger(format, MediaFormat.KEY_CHANNEL_MASK, 0);
        int audioFormat = MediaFormatSupport.getAudioSampleEncoding(format);

        int minBufferSize = AudioRecord.getMinBufferSize(rate, channelConfig, audioFormat);
        if (minBufferSize <= 0) {
            sendConfigureFailed(format, null);
            return;
        }

        // Buffer is at least 8192 bytes, e.g. a minimum of 3840 gives 8192 and 10000 stays 10000.
        int bufferSize = Math.max(minBufferSize, 8192);

        AudioRecord record;
        try {
            record = new AudioRecord(audioSource, rate, channelConfig, audioFormat, bufferSize);
        }
        catch (Throwable e) {
            Log.e(TAG, "failed to initialize AudioRecord", e);
            sendConfigureFailed(format, e);
            return;
        }

        // Construction can succeed without initializing the recorder, so it is released here to
        // free its native resources.
        if (AudioRecord.STATE_INITIALIZED != record.getState()) {
            record.release();
            sendConfigureFailed(format, null);
            return;
        }

        // Recording starts before the recorder is published and before the first fill message.
        record.startRecording();
        this.record = record;
        // The same format object travels back so the callback can compare it with pendingFormat.
        this.callbackHandler.post(() -> handleConfigureSuccess(format));

        handler.sendEmptyMessage(MSG_FILL_BUFFER);
    }

    @MainThread
    private void handleConfigureSuccess(MediaFormat activeFormat) {
        this.activeFormat = activeFormat;

        if (activeFormat != pendingFormat) {
            Log.w(TAG, "obsoleted configure success");
            return;
        }

        if (null != onConfigured) {
            onConfigured.onConfigured(this);
        }
    }

    static public void handleConfigureSuccess(DefaultAudioCaptureDevice device, MediaFormat activeFormat) {
        device.handleConfigureSuccess(activeFormat);
    }

    @MainThread
    private void handleConfigureFailure(MediaFormat format, @Nullable Throwable error) {
        if (format != pendingFormat) {
            Log.w(TAG, "obsoleted configure failure");
            return;
        }

        pendingFormat = null;

        if (null != onConfigureFailed) {
            onConfigureFailed.onConfigureFailed(this, format, error);
        }
    }

    static public void handleConfigureFailure(DefaultAudioCaptureDevice device, MediaFormat format, Throwable error) {
        device.handleConfigureFailure(format, error);
    }

    private void doUnrealize() {
        // Removing fill messages first stops the read loop before release; with no recorder this
        // only clears the queue.
        handler.removeMessages(MSG_FILL_BUFFER);
        AudioRecord record = this.record;

        if (null != record) {
            record.stop();
            record.release();
            this.record = null;
        }
    }

    /**
     * No-op when already realized or permission is denied; a format configured earlier is posted
     * now.
     */
    public final void realize() {
        if (realized) {
            return;
        }
        if(!permissiongranted){
            return;
        }

        this.realized = true;

        MediaFormat pendingFormat = this.pendingFormat;
        if (null != pendingFormat) {
            handler.obtainMessage(MSG_CONFIGURE_ASYNC, pendingFormat)
                .sendToTarget();
        }
    }

    /**
     * The flag flips immediately, while the recorder is released later on the capture thread;
     * pendingFormat is kept for the next realize.
     */
    public final void unrealize() {
        if (!realized) {
            return;
        }

        this.realized = false;

        handler.sendEmptyMessage(MSG_UNREALIZE);
    }

    private void sendConfigureFailed(MediaFormat format, @Nullable Throwable error) {
        callbackHandler.post(() -> handleConfigureFailure(format, error));
    }

    public final MediaFormat getActiveFormat() {
        return activeFormat;
    }

    public final boolean isEnableInput() {
        return permissiongranted;
    }

    public final void setOnConfigureFailed(OnConfigureFailed listener) {
        onConfigureFailed = listener;
    }

    public final void setOnConfigured(OnConfigured listener) {
        onConfigured = listener;
    }

    public final void setPermissionGranted(boolean granted) {
        permissiongranted = granted;
    }

    @Override
    public final void startReceiving(TypedConsumerPort<ByteBuffer> port) {
        setReceiver(port);
    }

    @Override
    public final Future stopReceiving() {
        return setReceiver(null);
    }

    /**
     * On the capture thread the swap is immediate and null is returned; elsewhere a FutureTask is
     * posted, and null is also returned if the post fails.
     */
    private Future<Void> setReceiver(@Nullable TypedConsumerPort<ByteBuffer> port) {
        Future<Void> result = null;
        if (ThreadCompat.isCurrentThread(handler)) {
            setReceiverOnDevice(this, port);
        }
        else {
            FutureTask<Void> op = new FutureTask<>(() -> {
                setReceiverOnDevice(DefaultAudioCaptureDevice.this, port);
                return null;
            });
            if (handler.post(op)) {
                result = op;
            }
        }
        return result;
    }

    static public void setReceiverOnDevice(DefaultAudioCaptureDevice device, @Nullable TypedConsumerPort<ByteBuffer> port) {
        // A null port gets a fresh placeholder rather than leaving the field null.
        device.receiver = (null != port) ? port : new NullReceiver();
    }

    /**
     * Reads audio into an 8192-byte direct buffer and discards it, keeping the recorder drained.
     */
    private static final class NullReceiver
        implements TypedConsumerPort<ByteBuffer>
    {
        private final ByteBuffer buffer = ByteBuffer.allocateDirect(8192);

        @Override
        public final int consumeSample(final @NonNull TypedReader<ByteBuffer> reader) {
            // Cleared on every call so each read gets the full capacity.
            buffer.clear();
            return reader.readSample(buffer);
        }
    }
}
