/*
 * Creates an FFmpeg video encoder chosen by the name libx264. The string constants are x264 option
 * keys and values meant for the Dictionary passed to open. Width and height are read with nGetI
 * selectors 3 and 4, after the base selectors 0 to 2. Both encode overloads write their result
 * into a caller-supplied Packet and return the native status.
 */
package com.taobao.taopai.media.ff;

import android.media.Image;

import java.util.Objects;

public final class VideoEncoderContext extends CodecContext {


    public static final String ENCODER_X264 = "libx264";

    public static final String OPT_I_X264_RC_LOOKAHEAD = "rc-lookahead";

    public static final String OPT_I_X264_WEIGHTP = "weightp";

    public static final String X264_WEIGHTP_NONE = "none";

    public static final String OPT_S_X264_PRESET = "preset";

    public static final String X264_PRESET_ULTRAFAST = "ultrafast";

    public static final String X264_PRESET_VERYFAST = "veryfast";

    public static final String X264_PRESET_FAST = "fast";

    public static final String X264_PRESET_MEDIUM = "medium";

    public static final String OPT_S_X264_PROFILE = "profile";

    public static final String X264_PROFILE_BASELINE = "baseline";

    public static final String X264_PROFILE_HIGH = "high";

    public static final String OPT_I_X264_CRF = "crf";

    public static final String OPT_S_X264_TUNE = "tune";

    public static final String X264_TUNE_ZEROLATENCY = "zerolatency";

    public static final String OPT_I_X264_SCENECUT_THRESHOLD = "sc_threshold";

    public static final String OPT_S_X264_CODER = "coder";

    public static final String X264_CODER_CABAC = "cabac";

    public static final String X264_CODER_CAVLC = "cavlc";

    public static final String OPT_B_X264_MBTREE = "mbtree";

    public VideoEncoderContext() {
        // video media type, no codec id, encoder chosen by name
        nPtr = nCreateEncoder(0, -1, ENCODER_X264);
    }

    public final int getWidth() {
        jniGuard();
        return nGetI(nPtr, 3);
    }

    public final int getHeight() {
        jniGuard();
        return nGetI(nPtr, 4);
    }

	/**
	 * Sends no input frame and only asks the encoder to fill output.
	 */
	public final int encode(Packet output) {
		jniGuard();
		// Checked first because output.nPtr would otherwise throw NullPointerException.
		Objects.requireNonNull(output);
		return nEncodeVideo(nPtr, output.nPtr);
	}

	/**
	 * The Image is handed to native code as is; no pixel data is copied in Java.
	 */
	public final int encode(Image input, Packet output) {
		jniGuard();
		Objects.requireNonNull(input);
		Objects.requireNonNull(output);
		return nEncodeImage(nPtr, input, output.nPtr);
	}

}
