/*
 * Turns decoded samples into GL texture images for a downstream pull consumer. writeSample may
 * drop or retime each sample through a TimeEditor, then queues it and posts a message when the
 * queue was empty. doPrepareNext takes one queued sample, makes it the pending sample and releases
 * it upstream with its pts in nanoseconds. onFrameAvailable marks the pending frame ready and
 * pings the consumer, and acquireNextImage then latches the frame into the texture, promotes
 * pending to current and prepares the next sample. End of stream reaches the host once upstream
 * has ended and nothing is pending or queued.
 */
package com.taobao.taopai.mediafw.impl;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.Surface;

import androidx.annotation.AnyThread;
import androidx.annotation.GuardedBy;
import androidx.annotation.WorkerThread;

import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.IndexedSampleSourcePort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.SimplePullPort;
import com.taobao.taopai.mediafw.SurfaceTextureSourcePort;
import com.taobao.taopai.mediafw.TypedWriterPort;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.tixel.logging.Log;

import java.util.ArrayDeque;
import java.util.concurrent.TimeUnit;

public final
class DecoderTextureQueue extends AbstractGraphicsNode
    implements TypedWriterPort, SurfaceTextureSourcePort, SurfaceTexture.OnFrameAvailableListener
{
    private static final String TAG = "DecoderTextureQueue";

    /**
     * This is the sample whose image is in the texture, and its pts is what getTimestamp returns.
     */
    private MediaSample<?> currentSample;

    private Surface inputSurface;

    /**
     * At most one sample is pending at a time, because doPrepareNext runs only when this is null
     * or right after acquireNextImage clears it.
     */
    private MediaSample<?> pendingSample;

    /**
     * Set by onFrameAvailable and cleared when acquireNextImage latches the frame.
     */
    private boolean pendingSampleReady;

    private IndexedSampleSourcePort sinkPortLink;

    private SimplePullPort sourcePortLink;

    /**
     * Bit 1 marks end of stream from the upstream link.
     */
    private
    int status;

    private SurfaceTexture surfaceTexture;

    private int texture;

    private
    TimeEditor timeEditor;

    @GuardedBy("this")
    final
    private ArrayDeque<MediaSample<?>> sampleQueue = new ArrayDeque<>();

    final
    private float[] matrix = new float[16];

    public
    DecoderTextureQueue(MediaNodeHost host, DefaultCommandQueue commandQueue)
    {
        super(host, commandQueue);
    }

    private
    boolean doCheckedNotifyEndOfStream()
    {
        if (0 == (status & 1)) {
            return false;
        }

        if (null != pendingSample) {
            Log.fv(TAG, "Host(%d, %s): EOS check: sample pending", ((DefaultNodeHolder) host).id, host.getName());

            return false;
        }

        if (!sampleQueue.isEmpty()) {
            Log.fv(TAG, "Host(%d, %s): EOS check: queue not empty", ((DefaultNodeHolder) host).id, host.getName());

            return false;
        }

        {
            host.notifySourcePortEndOfStream(0);

            return true;
        }
    }

    private
    void doFrameAvailable()
    {
        // This runs on the command queue handler registered in doRealize, the same thread
        // acquireNextImage requires, so these fields are touched without a lock.
        pendingSampleReady = true;
        sourcePortLink.onSampleAvailable();
    }

    private
    void doPrepareNext()
    {
        MediaSample<?> sample;

        synchronized (this) {
            // Only the queue needs the lock, because writeSample adds to it under the same lock.
            sample = sampleQueue.poll();
        }

        if (null == sample) {
            Log.fv(TAG, "Node(%d, %s): no next sample", ((DefaultNodeHolder) host).id, host.getName());

            return;
        }

        Log.fv(TAG, "Host(%d, %s): queue sample to SurfaceTexture: pts=%d", ((DefaultNodeHolder) host).id,
                host.getName(), sample.pts);

        pendingSample = sample;

        // For example, pts 40000 us becomes 40000000 ns, the unit that SurfaceTexture.getTimestamp
        // reports and acquireNextImage compares against.
        final long presentationTime = TimeUnit.MICROSECONDS.toNanos(sample.pts - 0);

        sinkPortLink.releaseSample(sample.id, presentationTime);
    }

    @WorkerThread
    @Override
    public final
    boolean acquireNextImage()
    {
        this.ensureCommandQueueThread();

        // End of stream is checked first, so after the last image has been acquired the next call
        // notifies the host and returns false.
        if (doCheckedNotifyEndOfStream()) {
            return false;
        }

        if (!pendingSampleReady) {
            Log.fv(TAG, "Node(%d, %s): next frame not ready", ((DefaultNodeHolder) host).id, host.getName());

            return false;
        }

        // A missing pending sample is only logged; the frame is still latched with no current
        // sample, and getTimestamp then returns Long.MAX_VALUE.
        if (null == pendingSample) {
            Log.fe(TAG, "Node(%d, %s): BUG: no pending sample", ((DefaultNodeHolder) host).id, host.getName());
        }

        currentSample = pendingSample;

        pendingSample = null;
        pendingSampleReady = false;

        // Update image
        try {
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(matrix);

            final long nanoTime = surfaceTexture.getTimestamp();

            if (null != currentSample) {
                final long presentationTimeUs = currentSample.pts - 0;

                if (TimeUnit.MICROSECONDS.toNanos(presentationTimeUs) != nanoTime) {
                    Log.fw(TAG, "Node(%d, %s): timestamp mismatch: %dus vs %dns", ((DefaultNodeHolder) host).id,
                            host.getName(), presentationTimeUs, nanoTime
                    );
                }
            }
        } catch (Throwable t) {
            // A failure while latching goes to the host as error 513, and the method still
            // prepares the next sample and returns true.
            host.sendError(t, 513);
        }

        // The next sample is released only after the current frame is latched.
        doPrepareNext();

        return true;
    }

    @Override
    protected final
    void doProgress(int step)
    {
        // A sample is prepared here only when none is waiting for its frame; otherwise
        // acquireNextImage prepares the next one.
        if (null == pendingSample) {
            doPrepareNext();
        }
    }

    @WorkerThread
    @Override
    protected final
    void doRealize()
    {
        int[] temp = new int[1];

        GLES20.glGenTextures(1, temp, 0);

        texture = temp[0];

        surfaceTexture = new SurfaceTexture(texture);
        // The listener is bound to the command queue's handler, so onFrameAvailable runs on that
        // thread.
        surfaceTexture.setOnFrameAvailableListener(this, commandQueue.getHandler());

        final Surface surface = new Surface(surfaceTexture);

        // The surface is published and the sink announced as configured through a host callback,
        // so getInputSurface returns null until that callback runs.
        host.postCallback(() -> {
            inputSurface = surface;
            host.onSinkPortConfigured();
        });
    }

    @Override
    protected final
    void doSinkPortLinkEndOfStream(int index)
    {
        status |= 1;
        doCheckedNotifyEndOfStream();
    }

    @Override
    protected final
    void doStart()
    {
        requestProgress();
    }

    @Override
    protected final
    void doStop()
    {
    }

    @WorkerThread
    @Override
    protected final
    void doUnrealize()
    {
        if (null != inputSurface) {
            inputSurface.release();
        }

        surfaceTexture.release();

        GLES20.glDeleteTextures(1, new int[] {texture}, 0);
    }

    public final
    Surface getInputSurface()
    {
        return this.inputSurface;
    }

    @Override
    public final
    ConsumerPort getSinkPort(int index)
    {
        return 0 == index ? this : null;
    }

    @Override
    public final
    ProducerPort getSourcePort(int index)
    {
        return 0 == index ? this : null;
    }

    @Override
    public final
    int getTexture()
    {
        this.ensureCommandQueueThread();

        return texture;
    }

    @Override
    public final
    long getTimestamp()
    {
        this.ensureCommandQueueThread();

        // Returns Long.MAX_VALUE before any image is acquired.
        if (null == currentSample) {
            return Long.MAX_VALUE;
        }

        return currentSample.pts;
    }

    @Override
    public final
    float[] getTransformMatrix()
    {
        this.ensureCommandQueueThread();

        return matrix;
    }

    @Override
    protected final
    int onBeforeStart()
    {
        if (null == sinkPortLink || null == sourcePortLink) {
            Log.fw(TAG, "Node(%d, %s): source or sink not connected", ((DefaultNodeHolder) host).id, host.getName());

            return -1;
        }

        return 0;
    }

    @AnyThread
    @Override
    public final
    void onFrameAvailable(SurfaceTexture surfaceTexture)
    {
        Log.fv(TAG, "Node(%d, %s): onFrameAvailable", ((DefaultNodeHolder) host).id, host.getName());

        doFrameAvailable();
    }

    @Override
    public final
    void setSinkPortLink(int index, ProducerPort port)
    {
        if (0 != index) {
            throw new IndexOutOfBoundsException();
        }

        this.sinkPortLink = (IndexedSampleSourcePort) port;
    }

    @Override
    public final
    void setSourcePortLink(int index, ConsumerPort port)
    {
        if (0 != index) {
            throw new IndexOutOfBoundsException();
        }

        this.sourcePortLink = (SimplePullPort) port;
    }

    public final
    void setTimeEditor(TimeEditor timeEditor)
    {
        this.timeEditor = timeEditor;
    }

    @Override
    public final
    boolean writeSample(Object object)
    {
        MediaSample sample = (MediaSample) object;

        long sourceTime = sample.pts;

        {
            final TimeEditor timeEditor = this.timeEditor;

            if (null != timeEditor) {
                // A nonzero status drops the sample: it goes straight back upstream, is never
                // queued, and the method still returns true.
                int status = timeEditor.feedSample(sourceTime, sample.flags);

                if (0 != status) {
                    sinkPortLink.releaseSample(sample.id, Long.MAX_VALUE);

                    return true;
                }

                // The queued pts becomes the composition time, which CodedSampleTrimmer, for
                // example, leaves unchanged.
                sample.pts = timeEditor.getCompositionTime(sourceTime);
            }

        }

        boolean wakeup;

        synchronized (this) {
            // A wake message is posted only when the sample goes into an empty queue.
            wakeup = sampleQueue.isEmpty();
            sampleQueue.addLast(sample);
        }

        Log.fv(TAG, "Node(%d, %s): queue frame %d wakeUp=%b", ((DefaultNodeHolder) host).id, host.getName(),
                sample.pts, wakeup);

        if (wakeup) {
            postMessage(0, 0);
        }

        return true;
    }
}
