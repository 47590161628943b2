/*
 * Wraps a native AVIOContext opened for writing, either on a ParcelFileDescriptor's descriptor or
 * on a file path. A zero native pointer makes the constructor throw, so a constructed instance
 * starts with a live pointer. acquire hands that pointer to exactly one owner. close releases the
 * native context and then the descriptor. Whether collection frees the context depends on the
 * policy bits.
 */
package com.taobao.taopai.media.ff;

import android.os.ParcelFileDescriptor;

import com.taobao.taopai.tracking.Tracker;

import java.io.Closeable;
import java.io.IOException;

public class IOContext implements Closeable {


    /**
     * underlying resource given to native.
     */
    private final ParcelFileDescriptor fileDescriptor;

    private final Tracker tracker;

    /**
     * wraps AVIOContext native pointer.
     */
    private long nPtr;

    private final int policyBitSet;

    /**
     * to make sure one io context can be owned by only one stream.
     */
    private Object owner;

    public IOContext(ParcelFileDescriptor pfd, Tracker tracker, int policyBitSet) throws OutOfMemoryError {
        // The native side opens the context writable; a null pfd fails here with
        // NullPointerException.
        nPtr = nInitializeFileDescriptor(pfd.getFd(), true);
        if (0 == nPtr) {
            throw new OutOfMemoryError();
        } else {
            // The final fields are assigned only on success, because every failure path throws
            // first.
            fileDescriptor = pfd;
            this.tracker = tracker;
            this.policyBitSet = policyBitSet;
        }
    }

    public IOContext(String path, Tracker tracker, int policyBitSet) throws IOException {
        nPtr = nInitializePath(path, true);
        if (0 == nPtr) {
            throw new IOException("failed to open " + path);
        } else {
            this.fileDescriptor = null;
            this.policyBitSet = policyBitSet;
            this.tracker = tracker;
        }
    }

    /**
     * owner is never cleared, so a second acquire throws even for the same object; after close
     * this returns 0.
     */
    public final long acquire(Object whom) {
        if (null != owner) {
            throw new IllegalStateException("already owned by " + owner);
        }
        owner = whom;
        return nPtr;
    }

    @Override
    public final void close() {
        if (0 != nPtr) {
            nClose(nPtr);
            nPtr = 0;
        }
        if (null != fileDescriptor) {
            // An IOException from the descriptor is dropped so that close stays free of checked
            // exceptions.
            try {
                fileDescriptor.close();
            } catch (IOException ex) {
                // ignore
            }
        }
    }

    @Override
    protected final void finalize() {
        // non-ownership policy does not close the io context.
        if (0 == (this.policyBitSet & 0x80000000)) {
            close();
        } else if (0 != nPtr) {
            tracker.sendError(new RuntimeException("LEAK " + this));
        }
    }

    private static native long nInitializeFileDescriptor(int fd, boolean writable);

    private static native void nClose(long pointer);

    private static native long nInitializePath(String path, boolean writable);

}
