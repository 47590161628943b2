/*
 * Wraps a native AVPacket that an encoder fills through the package-visible nPtr. Int fields are
 * read with nGetI selectors (0 size, 1 flags) and long fields with nGetJ selectors (0
 * presentation, 1 decode timestamp).
 */
package com.taobao.taopai.media.ff;

import java.io.Closeable;
import java.nio.ByteBuffer;

public class Packet implements Closeable {

	/**
	 * Bit to test against getFlagSet(), for example (getFlagSet() & AV_PKT_FLAG_KEY) != 0 for a
	 * key frame.
	 */
	public static final int AV_PKT_FLAG_KEY = 0x0001;

	public static final int AV_PKT_FLAG_CORRUPT = 0x0002;

	long nPtr;

	public Packet() {
		nPtr = nInitialize();
	}

	private void jniGuard() {
		if (0 == nPtr) {
			throw new IllegalStateException();
		}
	}

	@Override
	public final void close() {
		if (0 != nPtr) {
			nClose(nPtr);
			nPtr = 0;
		}
	}

	public final int getSize() {
		jniGuard();
		return nGetI(nPtr, 0);
	}

	public final int getFlagSet() {
		jniGuard();
		return nGetI(nPtr, 1);
	}

	public final long getDecodeTimestamp() {
		jniGuard();
		return nGetJ(nPtr, 1);
	}

	public final long getPresentationTimestamp() {
		jniGuard();
		return nGetJ(nPtr, 0);
	}

	public final void setData(ByteBuffer data) {
		jniGuard();
		nSetContent(nPtr, data);
	}

	private static native long nInitialize();

	private static native int nGetI(long /* AVPacket */ pointer, int field);

	private static native long nGetJ(long /* AVPacket */ pointer, int field);

	private static native void nSetContent(long /* AVPacket */ pointer, ByteBuffer buffer);

	private static native void nClose(long ptr);

	@Override
	protected final void finalize() {
		close();
	}

}
