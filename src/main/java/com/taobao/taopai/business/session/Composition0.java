/*
 * Declares the bit flags that tell a compositor which parts of a project changed, plus the single
 * notification method that receives them.
 */
package com.taobao.taopai.business.session;

import androidx.annotation.IntDef;

import com.taobao.taopai.business.project.Project;

/**
 * 合成器
 */

public interface Composition0 {

	/**
	 * flag = true lets lint accept any bitwise OR of the listed constants. For example, FILTER |
	 * STICKER = 1 | 8 = 9 marks both filter and sticker content as changed.
	 */
	@IntDef(flag = true, value = {
			CONTENT_BIT_FILTER,
			CONTENT_BIT_SKIN_BEAUTIFIER,
			CONTENT_BIT_FACE_SHAPER,
			CONTENT_BIT_STICKER,
			CONTENT_BIT_AUDIO,
			CONTENT_BIT_PRIMARY_AUDIO,
			CONTENT_BIT_TEXT,
			CONTENT_BIT_EFFECT,
			CONTENT_BIT_IMAGE,
			CONTENT_BIT_TIMELINE,
			CONTENT_BIT_DRAWING,
			CONTENT_BIT_CAMERA,
			CONTENT_BIT_STAGE_SIZE,
			CONTENT_BIT_VIDEO_LAYOUT,
            CONTENT_BIT_EDITABLEMATERIAL,
            CONTENT_BIT_BEAUTY_TEMPLATE,
	})

	public @interface Content {

	}

	public static final int CONTENT_BIT_FILTER = 1;
	public static final int CONTENT_BIT_SKIN_BEAUTIFIER = 2;
	public static final int CONTENT_BIT_FACE_SHAPER = 4;
	public static final int CONTENT_BIT_STICKER = 8;
	public static final int CONTENT_BIT_AUDIO = 16;
	public static final int CONTENT_BIT_PRIMARY_AUDIO = 32;
	public static final int CONTENT_BIT_TEXT = 64;
	public static final int CONTENT_BIT_EFFECT = 128;
	public static final int CONTENT_BIT_IMAGE = 256;
	public static final int CONTENT_BIT_TIMELINE = 512;
	public static final int CONTENT_BIT_DRAWING = 1024;
	public static final int CONTENT_BIT_CAMERA = 2048;
	public static final int CONTENT_BIT_STAGE_SIZE = 4096;
	public static final int CONTENT_BIT_VIDEO_LAYOUT = 8192;
    /**
     * The values continue the powers of two past 8192: 16 * 1024 = 16384, 32 * 1024 = 32768 and 64
     * * 1024 = 65536, so no two flags share a bit.
     */
    public static final int CONTENT_BIT_CAMERA_STATE = 32 * 1024; // 摄像头状态CONTENT_BIT_CAMERA_STATE
    public static final int CONTENT_BIT_EDITABLEMATERIAL = 16 * 1024;
    public static final int CONTENT_BIT_BEAUTY_TEMPLATE = 64 * 1024;

	/**
	 * -1 has every bit set in two's complement, so a bit test against any flag succeeds.
	 */
	static final int CONTENT_ALL = -1;

	/**
	 * what is a bitmask of Content flags, and may be CONTENT_ALL.
	 */
	public void notifyContentChanged(Project project, @Content int what);
}
