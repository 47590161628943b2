/*
 * Wraps a native FFmpeg codec context, held as a raw pointer in nPtr, that a subclass creates
 * through nCreateEncoder and a caller then opens with a Dictionary of options. Every accessor runs
 * jniGuard first, so any use after close() throws IllegalStateException instead of handing a zero
 * pointer to native code. Scalar fields are read through nGetI with an integer selector: 0 is the
 * codec id, 1 the pixel format and 2 the extra-data length. close() zeroes the pointer, so
 * repeated calls and the later finalize call do nothing.
 */
package com.taobao.taopai.media.ff;

import android.media.Image;

import java.io.Closeable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CodecContext implements Closeable {

	/**
	 * The option keys below are Dictionary keys; this one matches the key Dictionary.setRational
	 * writes, and OPT_S_VIDEO_SIZE matches the key Dictionary.setSize writes.
	 */
	public static final String OPT_R_TIME_BASE = "time_base";

	public static final String OPT_S_COLOR_RANGE = "color_range";

	public static final String COLOR_RANGE_JPEG = "jpeg";

	public static final String COLOR_RANGE_MPEG = "mpeg";

	public static final String OPT_S_COLOR_PRIMARIES = "color_primaries";

	public static final String COLOR_PRIMARIES_BT470BG = "bt470bg";

	public static final String COLOR_PRIMARIES_BT709 = "bt709";

	public static final String COLOR_PRIMARIES_BT2020 = "bt2020";

	public static final String OPT_S_COLOR_TRC = "color_trc";

	public static final String OPT_S_COLORSPACE = "colorspace";

	public static final String COLORSPACE_BT470BG = "bt470bg";

	public static final String COLORSPACE_BT709 = "bt709";

	public static final String OPT_S_VIDEO_SIZE = "video_size";

	public static final String OPT_I_PIXEL_FORMAT = "pixel_format";

	public static final String OPT_I_RC_MAX_RATE = "maxrate";

	public static final String OPT_I_RC_BUFFER_SIZE = "bufsize";

	/**
	 * number of threads to use.
	 */
	public static final String OPT_I_THREADS = "threads";

	/**
	 * bipredictive (b) frames between reference (i and p) frames. such frames can use frames ahead of them for motion
	 * prediction, resulting in the small file size.
	 */
	public static final String OPT_I_B_FRAMES = "bf";

	/**
	 * number of reference frames.
	 */
	public static final String OPT_I_REFS = "refs";

	public static final String OPT_I_GOP_SIZE = "g";

	public static final String OPT_I_TRELLIS = "trellis";

	public static final String OPT_G_FLAGS = "flags";

	public static final String FLAG_GLOBAL_HEADER = "global_header";

	/**
	 * Ffmpeg context.
	 */
	protected long nPtr;

	@Override
	public final void close() {
		// The zero check and reset make close idempotent.
		if (0 != nPtr) {
			nDispose(nPtr);
			nPtr = 0;
		}
	}

	public final int getCodecID() {
		jniGuard();
		return nGetI(nPtr, 0);
	}

	/**
	 * codec specific info.
	 *
	 * @return null if there is no header
	 */
	public final ByteBuffer getExtraData() {
		jniGuard();
		// Selector 2 gives the byte length of the codec-specific data; zero means the codec has no
		// header, so nothing is allocated.
		int length = nGetI(nPtr, 2);
		if (length == 0) {
			return null;
		}
		// The buffer is direct so native code can address its memory, and it is sized exactly to
		// the reported length before nGetBuffer fills it with selector 0.
		ByteBuffer rv = ByteBuffer.allocateDirect(length);
		rv.order(ByteOrder.nativeOrder());
		nGetBuffer(nPtr, 0, rv);
		return rv;
	}

	public final int getPixelFormat() {
		jniGuard();
		return nGetI(nPtr, 1);
	}

	protected final void jniGuard() {
		if (0 == nPtr) {
			throw new IllegalStateException();
		}
	}

	public final int open(Dictionary dictionary) {
		jniGuard();
		// A null dictionary fails here with NullPointerException when its pointer field is read.
		return nOpen(nPtr, dictionary.nPtr);
	}

	protected static native long nCreateEncoder(int mediaType, int codecID, String encoderName);

	private static native int nOpen(long codec, long dictionary);

	protected static native int nGetI(long codec, int field);

	protected static native int nGetBuffer(long codec, int field, ByteBuffer output);

	protected static native int nEncodeVideo(long codec, long packet);

	protected static native int nEncodeImage(long codec, Image image, long packet);

	private static native void nDispose(long codec);

	private static native void nSetTimeBase(long codec, int num, int den);

	@Override
	protected final void finalize() {
		close();
	}

}
