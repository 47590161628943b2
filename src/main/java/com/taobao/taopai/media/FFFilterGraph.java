/*
 * Wraps a native filter graph that is reached through the handle nPtr. Every public operation
 * except close first checks that the handle is non-zero and throws IllegalStateException
 * otherwise. It then forwards to a native call and returns that call's int result unchanged. close
 * releases the handle once and zeroes it, so later calls fail fast instead of touching freed
 * native memory.
 */
package com.taobao.taopai.media;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Closeable;
import java.nio.ByteBuffer;

public class FFFilterGraph implements Closeable {
    /**
     * A value of 0 means the graph was never created or has already been released.
     */
    private long nPtr;

    public FFFilterGraph() {
        this.nPtr = nInitialize();
    }

    @Override
    public final void close() {
        final long id = this.nPtr;

        // This guard makes close safe to repeat, including the call from finalize after an
        // explicit close.
        if (0L != id) {
            nClose(id);
            this.nPtr = 0L;
        }
    }

    private void ensureNativePointer() {
        if (0L == nPtr)
            throw new IllegalStateException();
    }

    public final int configure() {
        ensureNativePointer();
        return nConfigure(nPtr);
    }

    public final int getBufferSinkCount() {
        ensureNativePointer();
        // Passes node type code 1 for sinks, while getBufferSourceCount passes 2 for sources.
        return nGetNodeCount(nPtr, 1);
    }

    public final int getBufferSourceCount() {
        ensureNativePointer();
        return nGetNodeCount(nPtr, 2);
    }

    public final int getBufferSourceRequestCount(final int bufferSourceId) {
        ensureNativePointer();
        return nGetBufferSourceRequestCount(nPtr, bufferSourceId);
    }

    public final int parse(final String description) {
        ensureNativePointer();
        return nParse(nPtr, description);
    }

    public final int readAudio(final int source, final @NonNull ByteBuffer buffer) {
        ensureNativePointer();
        // Passes the buffer's position and remaining count, so the native code works only within
        // that window, and this Java code does not move the position afterwards.
        return nReadAudio(nPtr, source, buffer, buffer.position(), buffer.remaining());
    }

    /**
     * Each array is optional and only its first element is read. A null or empty array falls back
     * to 0 for the sample size, channel layout and sampling rate, and to -1 for the format. Only
     * sink index 0 is configured.
     */
    public final int setAudioBufferSink(@Nullable final int[] size, final @Nullable int[] format, @Nullable final long[] channelLayout, final @Nullable int[] samplingRate) {
        ensureNativePointer();

        int numbersampleSize = 0, formatNumber = -1, samplingRateNumber = 0;
        long channelLayoutNumber = 0;

        if (size != null && size.length > 0)
            numbersampleSize = size[0];

        if (format != null && format.length > 0)
            formatNumber = format[0];

        if (channelLayout != null && channelLayout.length > 0)
            channelLayoutNumber = channelLayout[0];

        if (samplingRate != null && samplingRate.length > 0)
            samplingRateNumber = samplingRate[0];

        return nSetAudioBufferSink(nPtr, 0, numbersampleSize, formatNumber, channelLayoutNumber, samplingRateNumber);
    }

    public final int setBufferSinkFrameSize() {
        ensureNativePointer();
        // Fixes the frame size of sink 0 at 1024, and the caller cannot change that value.
        return nSetBufferSinkFrameSize(nPtr, 0, 1024);
    }

    public final int writeAudio(final int sourceIndex, final ByteBuffer data, final long timestamp) {
        ensureNativePointer();
        // The timestamp is passed to the native call as the pts of this chunk.
        return nWriteAudio(nPtr, sourceIndex, data, data.position(), data.remaining(), timestamp);
    }

    public final int writeEndOfStream(final int sourceIndex) {
        ensureNativePointer();
        return nWriteEndOfStream(nPtr, sourceIndex);
    }

    @Override
    protected final void finalize() {
        // Releases the native graph if the owner never called close.
        close();
    }

    private static native long nInitialize();

    private static native void nClose(long id);

    private static native int nConfigure(final long id);

    private static native int nFindNodeByName(long id, final int formType, final String name);

    private static native int nGetBufferSinkBufferSize(long id, final int index);

    private static native long nGetBufferSinkTimestamp(long id, final int sinkIndex);

    private static native int nGetBufferSourceRequestCount(long id, final int index);

    private static native int nGetNodeCount(final long id, final int type);

    private static native int nGetNodePropertyI(final long id, final int nodeType, final int nameKey, final int extra);

    private static native long nGetNodePropertyJ(final long id, final int nodeType, final int nameKey, final int extra);

    private static native int nParse(final long id, final String description);

    private static native int nReadAudio(long id, final int index, final ByteBuffer data, final int offset, final int capacity);

    private static native int nSetAudioBufferSink(long id, final int index, final int sampleSize, final int format, final long channelLayout, final int samplingRate);

    private static native int nSetBufferSinkFrameSize(long id, final int index, final int frameSize);

    private static native int nWriteAudio(long id, final int sourceIndex, final ByteBuffer data, final int offset, final int capacity, final long pts);

    private static native int nWriteEndOfStream(long id, final int sourceIndex);


}
