/*
 * Joins media from input files into one output file through a native session handle. The
 * constructor creates the output at path, configure passes a config string, append adds an input's
 * inTimeUs to outTimeUs range with a timeOffset, and finish completes the session. Every method
 * except close throws IllegalStateException once the handle is zero and turns negative native
 * results into PlatformIOException carrying the code. close, which finalize also calls, frees the
 * handle once.
 */
package com.taobao.taopai.media;

import com.taobao.tixel.api.exception.PlatformIOException;

import java.io.Closeable;
import java.io.IOException;
import java.util.Objects;

public
class NativeMediaJoiner implements Closeable
{
    /**
     * Native session handle, set to zero by close.
     */
    private long nPtr;

    public
    NativeMediaJoiner(String path) throws IOException
    {
        Objects.requireNonNull(path);
        // A zero handle means the output could not be created, and the constructor throws.
        nPtr = nInitialize(path);
        if (0 == nPtr) {
            throw new IOException("failed to create output: " + path);
        }
    }

    public final
    void append(
        String path,
        long inTimeUs,
        long outTimeUs,
        long timeOffset
    ) throws IOException
    {
        if (0 == nPtr) {
            throw new IllegalStateException();
        }
        Objects.requireNonNull(path);
        final int r = nAppend(
            nPtr,
            path,
            inTimeUs,
            outTimeUs,
            timeOffset
        );
        if (r < 0) {
            throw new PlatformIOException("failed to append: " + r, r);
        }
    }

    @Override
    public final
    void close()
    {
        if (0 == nPtr) {
            return;
        }

        // Zeroing the handle afterwards makes a repeated close do nothing and makes the other
        // methods throw.
        nClose(nPtr);
        nPtr = 0;
    }

    @Override
    protected final
    void finalize()
    {
        // Since close does nothing once nPtr is zero, finalize after an explicit close has no
        // effect.
        close();
    }

    public final
    void configure(String config) throws IOException
    {
        if (0 == nPtr) {
            throw new IllegalStateException();
        }
        Objects.requireNonNull(config);

        final int r = nConfigure(nPtr, config);
        if (r < 0) {
            throw new PlatformIOException("failed to configure: " + r, r);
        }
    }

    public final
    void finish() throws IOException
    {
        final long nPtr = this.nPtr;
        if (0 == nPtr) {
            throw new IllegalStateException();
        }

        final int r = nFinish(nPtr);
        if (r < 0) {
            throw new PlatformIOException("failed to finish: " + r, r);
        }
    }

    // session
    private static native long nInitialize(String path);

    private static native void nClose(long nPtr);

    private static native int nConfigure(long nPtr, String config);

    // clip
    private static native int nAppend(long nPtr, String path, long inTimeUs, long outTimeUs, long timeOffset);

    // session
    private static native int nFinish(long nPtr);
}
