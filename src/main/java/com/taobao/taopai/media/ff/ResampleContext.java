/*
 * Wraps a native swr audio resampling context. configure sets the input and output channel layout,
 * sample format and rate, and then convert moves samples between ByteBuffers. After close, every
 * call throws IllegalStateException through jniGuard.
 */
package com.taobao.taopai.media.ff;

import java.io.Closeable;
import java.nio.ByteBuffer;

public final class ResampleContext implements Closeable {

	private long nPtr;

	public ResampleContext() {
		nPtr = nInitialize();
	}

	@Override
	public final void close() {
		if (0 != nPtr) {
			nDispose(nPtr);
			nPtr = 0;
		}
	}

	/**
	 * sets swr options.
	 */
	public final int configure(long inChannelLayout, int inSampleFormat, int inSampleRate, long outChannelLayout,
			int outSampleFormat, int outSampleRate) {
		jniGuard();
		// Returns the native status unchanged, so callers must check it before converting.
		return nConfigure(nPtr, inChannelLayout, inSampleFormat, inSampleRate, outChannelLayout, outSampleFormat,
				outSampleRate);
	}

	/**
	 * converts.
	 *
	 * @param outputSamples number of samples at most outputBuffer can hold in per channel
	 * @param sourceSamples number of samples to convert.
	 * @return number of samples actually converted.
	 */
	public final int convert(ByteBuffer outputBuffer, int outputSamples, ByteBuffer sourceBuffer, int sourceSamples) {
		jniGuard();
		// At most outputSamples per channel are written, and the return value may be smaller than
		// sourceSamples.
		return nConvert(nPtr, outputBuffer, outputSamples, sourceBuffer, sourceSamples);
	}

	public final int getOutSampleCount() {
		jniGuard();
		// Passes an input count of 0, so the result reflects no new input.
		return nGetOutSampleCount(nPtr, 0);
	}

	protected final void jniGuard() {
		if (0 == nPtr) {
			throw new IllegalStateException();
		}
	}

	private static native long nInitialize();

	private static native int nConfigure(long ptr, long in_layout, int sample_fmt_in, int in_rate, long out_layout,
			int sample_fmt_out, int out_rate);

	private static native long nGetDelay(long ptr, long base);

	private static native int nGetOutSampleCount(long ptr, int inputSampleCount);

	private static native int nConvert(long ptr, ByteBuffer dst, int dst_count, ByteBuffer src, int src_count);

	private static native void nDispose(long ptr);

	@Override
	protected final void finalize() {
		close();
	}

}
