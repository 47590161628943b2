package com.taobao.taopai.media.ff;

import java.io.Closeable;
import java.util.Objects;

/**
 * Native key/value option set handed to CodecContext.open. Other classes in this package read nPtr
 * directly.
 */
public final class Dictionary implements Closeable {

	// @off
	public static final String
		DEFAULT_KEY_VALUE_SEP = "=",
		DEFAULT_PAIRS_SEP = ":";
	// @on

	long nPtr;

	public Dictionary() {
		nPtr = nInitialize();
	}

	private void jniGuard() {
		if (0 == nPtr) {
			throw new IllegalStateException();
		}
	}

	@Override
	public final void close() {
		// Zeroing nPtr keeps a second close, or finalize after close, from disposing twice.
		if (0 != nPtr) {
			nDispose(nPtr);
			nPtr = 0;
		}
	}

	/**
	 * adds key/value pairs parsed from string, using {@link #DEFAULT_KEY_VALUE_SEP} and {@link #DEFAULT_PAIRS_SEP}.
	 *
	 * @param string key/value pairs.
	 * @return expecting 0.
	 */
	public final int parseString(String string) {
		jniGuard();
		Objects.requireNonNull(string);
		// The literals match DEFAULT_KEY_VALUE_SEP and DEFAULT_PAIRS_SEP, so "threads=2:bf=0"
		// yields two entries. A null string is rejected before reaching native code.
		return nParseString(nPtr, string, "=", ":");
	}

	/**
	 * sets a <i>long/integer</i> value to dictionary.
	 *
	 * @param key   case sensitive.
	 * @param value
	 * @return expecting 0.
	 */
	public final int set(String key, long value) {
		jniGuard();
		return nSetI(nPtr, key, value);
	}

	/**
	 * sets a time base of 1/1000000 to the dictionary.
	 */
	public final int setRational() {
		jniGuard();
		// Always writes key "time_base" as 1/1000000, one microsecond per tick. No other rational
		// can be set.
		return nSetRational(nPtr, "time_base", 1, 1000000);
	}

	/**
	 * sets a video size to the dictionary.
	 *
	 * @param width  video width.
	 * @param height video height.
	 */
	public final int setSize(int width, int height) {
		jniGuard();
		// The key is "video_size". For 1280x720, width and height go in as 1280 and 720.
		return nSetSize(nPtr, "video_size", width, height);
	}

	/**
	 * sets a <i>string/object</i> value to dictionary.
	 *
	 * @param key   case sensitive.
	 * @param value
	 * @return expecting 0.
	 */
	public final int set(String key, String value) {
		jniGuard();
		return nSet(nPtr, key, value);
	}

	private static native long nInitialize();

	private static native int nParseString(long pointer, String string, String keyValueSep, String pairSep);

	private static native int nSetI(long pointer, String key, long value);

	private static native int nSet(long pointer, String key, String value);

	private static native int nSetRational(long pointer, String key, int num, int den);

	private static native int nSetSize(long pointer, String key, int width, int height);

	private static native void nDispose(long pointer);

	@Override
	protected final void finalize() {
		close();
	}

}
