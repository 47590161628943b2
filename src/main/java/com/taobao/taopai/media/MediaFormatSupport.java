/*
 * Holds MediaFormat key and MIME prefix strings, plus readers that return a caller default instead
 * of throwing. The default is used when the format is null, lacks the key or holds a value of
 * another type.
 */
package com.taobao.taopai.media;

import android.media.MediaFormat;

import androidx.annotation.Nullable;

public final class MediaFormatSupport {
    public static final String MIMETYPE_AUDIO_PREFIX = "audio/";
    public static final String MIMETYPE_VIDEO_PREFIX = "video/";

    public static final String KEY_CROP_BOTTOM = "crop-bottom";
    public static final String KEY_CROP_LEFT = "crop-left";
    public static final String KEY_CROP_RIGHT = "crop-right";
    public static final String KEY_CROP_TOP = "crop-top";

    public static final String KEY_CSD0 = "csd-0";
    public static final String KEY_CSD1 = "csd-1";
    public static final String KEY_CSD2 = "csd-2";

    public static final String KEY_FF_PIXEL_FORMAT = "ff-pixel-format";
    public static final String KEY_FF_COLORSPACE = "ff-colorspace";

    public static final int COLOR_STANDARD_UNSPECIFIED = 0;
    public static final int COLOR_RANGE_UNSPECIFIED = 0;

    public static final String KEY_FILE_LENGTH = "tp-file-length";
    public static final String KEY_FRAME_COUNT = "tp-frame-count";

    public static final String KEY_SAR_WIDTH = "sar-width";
    public static final String KEY_SAR_HEIGHT = "sar-height";


    /**
     * Tries the key as a float first, then as an integer, so a frame rate stored either way is
     * found. For example, an Integer 30 makes getFloat throw; that is caught, and the integer read
     * returns 30.0. A negative result from either read counts as absent and falls through to
     * defValue.
     */
    public static float getFrameRateF(final MediaFormat format, final float defValue) {
        float value = -1;
        if (null != format && format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            try {
                value = format.getFloat(MediaFormat.KEY_FRAME_RATE);
            } catch (final Throwable err) {
            }
        }

        if (value >= 0) {
            return value;
        }

        value = MediaFormatSupport.getInteger(format, MediaFormat.KEY_FRAME_RATE, -1);
        if (value >= 0) {
            return value;
        }

        return defValue;
    }


    /**
     * A null format, a missing key or a value of another type, whose exception from getInteger is
     * caught, each yield defValue.
     */
    public static int getInteger(@Nullable final MediaFormat format, final String name, final int defValue) {
        if (null == format)
            return defValue;

        if (format.containsKey(name)) {
            try {
                return format.getInteger(name);
            } catch (final Throwable err) {
            }
        }
        return defValue;
    }

    /**
     * Follows the same rules as getInteger, but for long values.
     */
    public static long getLong(@Nullable final MediaFormat format, final String name, final long defValue) {
        if (null == format)
            return defValue;

        if (format.containsKey(name)) {
            try {
                return format.getLong(name);
            } catch (final Throwable err) {
            }
        }
        return defValue;
    }

    /**
     * Reads KEY_DURATION as a long. A duration stored as an integer makes getLong throw, so
     * defValue is returned.
     */
    public static long getDuration(final MediaFormat format, final long defValue) {
        return getLong(format, MediaFormat.KEY_DURATION, defValue);
    }
}
