/*
 * Reads, fills and translates the color, crop, rotation and type entries of an Android
 * MediaFormat. The one-argument fixColorDescription parses the csd-0 decoder configuration of AVC
 * or HEVC video. It writes range, model, primaries and transfer only into keys that are still
 * absent. getColorDescription later reads the private raw keys back, falling back to the platform
 * color keys, to build a ColorDescription. The getInteger and getString wrappers return a default
 * instead of throwing, and the crop, rotation and display-size getters build on them.
 * parseMediaFormat builds a format from a URL-style query string, limited to fixed lists of
 * string, integer and float keys.
 */
package com.taobao.tixel.android.media;

import android.media.AudioFormat;
import android.media.MediaFormat;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.tixel.graphics.color.ColorDescription;
import com.taobao.tixel.graphics.color.ColorPrimaries;
import com.taobao.tixel.graphics.color.ColorTransferCharacteristics;
import com.taobao.tixel.media.ElementaryStreamSupport;

import java.nio.ByteBuffer;

public final class MediaFormatSupport {
    /**
     * Private key for the raw color model code from the bitstream. fixColorDescription writes it
     * and getColorDescription reads it, where a missing value counts as 2.
     */
    public static final String KEY_TIXEL_COLOR_MODEL = "ff-colorspace";

    /**
     * Holds the raw primaries code point next to the platform KEY_COLOR_STANDARD, which
     * toAndroidColorStandard can fill for only four codes.
     */
    public static final String KEY_TIXEL_COLOR_PRIMARIES = "tixel-color-primaries";

    /**
     * Holds the raw transfer code point, so a code that toAndroidColorTransfer turns into 0 is
     * still kept here.
     */
    public static final String KEY_TIXEL_COLOR_TRANSFER_CHARCS = "tixel-color-transfer-charcs";

    public static final String KEY_FF_PIXEL_FORMAT = "ff-pixel-format";

    public static final String KEY_SAR_WIDTH = "sar-width";
    public static final String KEY_SAR_HEIGHT = "sar-height";

    /**
     * MediaMetadataSupport.getMediaFormat sets this as a long holding the file size in bytes.
     */
    public static final String KEY_FILE_LENGTH = "tp-file-length";
    public static final String KEY_FRAME_COUNT = "tp-frame-count";

    /**
     * 视频录制时的旋转角度
     */
    public static final String KEY_RECORD_VIDEO_ROTATION = "ff-video-rotation";

    /**
     * Returned by the translation methods when a code has no platform equivalent. They match the 0
     * defaults that getColorDescription uses for absent platform keys.
     */
    public static final int COLOR_TRANSFER_UNSPECIFIED = 0;
    public static final int COLOR_STANDARD_UNSPECIFIED = 0;
    public static final int COLOR_RANGE_UNSPECIFIED = 0;

    /**
     * 从csd-0中解析颜色信息并填充到MediaFormat中（H.264 / H.265）
     */
    public static void fixColorDescription(@NonNull MediaFormat mediaFormat) throws Exception {
        // Sentinels passed to getU8 and compared with its result to tell whether a field was
        // found. Range uses Integer.MAX_VALUE because 0 is a real range flag (limited). The other
        // three use 2, the same unspecified marker that getColorDescription checks.
        final int colorRangeUnspecified = Integer.MAX_VALUE;
        final int colorSpaceUnspecified = 2;
        final int colorPrimariesUnspecified = 2;
        final int colorTransferUnspecified = 2;

        // A format without KEY_MIME yields null here, and a switch on a null String throws
        // NullPointerException, so the mime must be set first. Any mime other than AVC or HEVC
        // leaves the format unchanged.
        final String mime = getString(mediaFormat, MediaFormat.KEY_MIME, null);
        switch (mime) {
            // Each field below is written only when the bitstream gives a value and the key is
            // still absent, so values already set by the decoder or the caller win.
            case MediaFormat.MIMETYPE_VIDEO_AVC: {
                // record type 1: AVC decoder configuration record
                ByteBuffer bb = ElementaryStreamSupport.parse(1, mediaFormat.getByteBuffer("csd-0"));
                {
                    int value = ElementaryStreamSupport.getU8(bb, 1, 1, colorRangeUnspecified);
                    if (colorRangeUnspecified != value) {
                        if (!mediaFormat.containsKey(MediaFormat.KEY_COLOR_RANGE)) {
                            // Any nonzero flag maps to full range and zero to limited; for
                            // example, a flag of 1 gives COLOR_RANGE_FULL.
                            mediaFormat.setInteger(MediaFormat.KEY_COLOR_RANGE, 0 != value ? MediaFormat.COLOR_RANGE_FULL : MediaFormat.COLOR_RANGE_LIMITED);
                        }
                    }
                }

                {
                    int value = ElementaryStreamSupport.getU8(bb, 1, 2, colorSpaceUnspecified);
                    if (colorSpaceUnspecified != value) {
                        if (!mediaFormat.containsKey(KEY_TIXEL_COLOR_MODEL)) {
                            // The model has no platform counterpart here, so only the private key
                            // receives it.
                            mediaFormat.setInteger(KEY_TIXEL_COLOR_MODEL, value);
                        }
                    }
                }

                {
                    int value = ElementaryStreamSupport.getU8(bb, 1, 4, colorPrimariesUnspecified);
                    if (colorPrimariesUnspecified != value) {
                        if (!mediaFormat.containsKey(KEY_TIXEL_COLOR_PRIMARIES)) {
                            // Both the raw code and its platform translation are stored. For code
                            // 9 the private key gets 9 and KEY_COLOR_STANDARD gets
                            // COLOR_STANDARD_BT2020, while an unmapped code stores 0 in the
                            // platform key.
                            mediaFormat.setInteger(KEY_TIXEL_COLOR_PRIMARIES, value);
                        }

                        if (!mediaFormat.containsKey(MediaFormat.KEY_COLOR_STANDARD)) {
                            mediaFormat.setInteger(MediaFormat.KEY_COLOR_STANDARD, toAndroidColorStandard(value));
                        }
                    }
                }

                {
                    int value = ElementaryStreamSupport.getU8(bb, 1, 3, colorTransferUnspecified);
                    if (colorTransferUnspecified != value) {
                        if (!mediaFormat.containsKey(KEY_TIXEL_COLOR_TRANSFER_CHARCS)) {
                            mediaFormat.setInteger(KEY_TIXEL_COLOR_TRANSFER_CHARCS, value);
                        }

                        if (!mediaFormat.containsKey(MediaFormat.KEY_COLOR_TRANSFER)) {
                            // For transfer code 6, KEY_COLOR_TRANSFER becomes
                            // COLOR_TRANSFER_SDR_VIDEO, the same as for code 1.
                            mediaFormat.setInteger(MediaFormat.KEY_COLOR_TRANSFER, toAndroidColorTransfer(value));
                        }
                    }
                }
                break;
            }
            // HEVC repeats the AVC steps with record type 2 passed to both parse and getU8. The
            // presence guards and mappings are the same.
            case MediaFormat.MIMETYPE_VIDEO_HEVC: {
                // record type 2: HEVC decoder configuration record
                ByteBuffer bb = ElementaryStreamSupport.parse(2, mediaFormat.getByteBuffer("csd-0"));

                {
                    int value = ElementaryStreamSupport.getU8(bb, 2, 1, colorRangeUnspecified);
                    if (colorRangeUnspecified != value) {
                        if (!mediaFormat.containsKey(MediaFormat.KEY_COLOR_RANGE)) {
                            mediaFormat.setInteger(MediaFormat.KEY_COLOR_RANGE, 0 != value ? MediaFormat.COLOR_RANGE_FULL : MediaFormat.COLOR_RANGE_LIMITED);
                        }
                    }
                }

                {
                    int value = ElementaryStreamSupport.getU8(bb, 2, 2, colorSpaceUnspecified);
                    if (colorSpaceUnspecified != value) {
                        if (!mediaFormat.containsKey(KEY_TIXEL_COLOR_MODEL)) {
                            mediaFormat.setInteger(KEY_TIXEL_COLOR_MODEL, value);
                        }
                    }
                }

                {
                    int value = ElementaryStreamSupport.getU8(bb, 2, 4, colorPrimariesUnspecified);
                    if (colorPrimariesUnspecified != value) {
                        if (!mediaFormat.containsKey(KEY_TIXEL_COLOR_PRIMARIES)) {
                            mediaFormat.setInteger(KEY_TIXEL_COLOR_PRIMARIES, value);
                        }

                        if (!mediaFormat.containsKey(MediaFormat.KEY_COLOR_STANDARD)) {
                            mediaFormat.setInteger(MediaFormat.KEY_COLOR_STANDARD, toAndroidColorStandard(value));
                        }
                    }
                }

                {
                    int value = ElementaryStreamSupport.getU8(bb, 2, 3, colorTransferUnspecified);
                    if (colorTransferUnspecified != value) {
                        if (!mediaFormat.containsKey(KEY_TIXEL_COLOR_TRANSFER_CHARCS)) {
                            mediaFormat.setInteger(KEY_TIXEL_COLOR_TRANSFER_CHARCS, value);
                        }

                        if (!mediaFormat.containsKey(MediaFormat.KEY_COLOR_TRANSFER)) {
                            mediaFormat.setInteger(MediaFormat.KEY_COLOR_TRANSFER, toAndroidColorTransfer(value));
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Only codes 1, 5, 6 and 9 have a platform value; every other code returns
     * COLOR_STANDARD_UNSPECIFIED (0). getColorDescription applies the reverse mapping.
     */
    static int toAndroidColorStandard(@ColorPrimaries int value) {
        switch (value) {
            case 1:
                return MediaFormat.COLOR_STANDARD_BT709;

            case 9:
                return MediaFormat.COLOR_STANDARD_BT2020;

            case 5:
                return MediaFormat.COLOR_STANDARD_BT601_PAL;

            case 6:
                return MediaFormat.COLOR_STANDARD_BT601_NTSC;

            default:
                return COLOR_STANDARD_UNSPECIFIED;
        }
    }

    /**
     * Codes 1 and 6 both map to SDR video. The reverse mapping in getColorDescription turns SDR
     * back into 1, so code 6 cannot be recovered from the platform key alone.
     */
    static int toAndroidColorTransfer(@ColorTransferCharacteristics int value) {
        switch (value) {
            case 1:
            case 6:
                return MediaFormat.COLOR_TRANSFER_SDR_VIDEO;

            case 8:
                return MediaFormat.COLOR_TRANSFER_LINEAR;

            case 16:
                return MediaFormat.COLOR_TRANSFER_ST2084;

            case 18:
                return MediaFormat.COLOR_TRANSFER_HLG;

            default:
                return COLOR_TRANSFER_UNSPECIFIED;
        }
    }

    /**
     * Builds a ColorDescription from the private raw keys first, and uses the platform keys only
     * for fields still holding 2.
     */
    @NonNull
    public static ColorDescription getColorDescription(@NonNull MediaFormat mediaFormat) {
        // 2 marks an unspecified value
        int model = getInteger(mediaFormat, KEY_TIXEL_COLOR_MODEL, 2);
        int transferCharacteristics = getInteger(mediaFormat, KEY_TIXEL_COLOR_TRANSFER_CHARCS, 2);
        int primaries = getInteger(mediaFormat, KEY_TIXEL_COLOR_PRIMARIES, 2);

        /**
         * primary / model / primary, require sync
         */
        int standard = getInteger(mediaFormat, MediaFormat.KEY_COLOR_STANDARD, 0);
        // Turns the platform standard back into a code point so it can stand in for both primaries
        // and model. For example, COLOR_STANDARD_BT601_PAL becomes 5, and an absent or unknown
        // standard becomes 2.
        switch (standard) {
            case MediaFormat.COLOR_STANDARD_BT709:
                standard = 1;
                break;

            case MediaFormat.COLOR_STANDARD_BT601_PAL:
                standard = 5;
                break;

            case MediaFormat.COLOR_STANDARD_BT601_NTSC:
                standard = 6;
                break;

            case MediaFormat.COLOR_STANDARD_BT2020:
                standard = 9;
                break;

            default:
                standard = 2;
                break;
        }

        if (2 == primaries) {
            primaries = standard;
        }

        // The model also takes the standard-derived code when absent, so a format with only
        // KEY_COLOR_STANDARD set to BT709 yields both model 1 and primaries 1.
        if (2 == model) {
            model = standard;
        }

        // The platform transfer key is read only when the private key is missing; for example,
        // COLOR_TRANSFER_HLG gives 18.
        if (2 == transferCharacteristics) {
            switch (getInteger(mediaFormat, MediaFormat.KEY_COLOR_TRANSFER, 0)) {
                case MediaFormat.COLOR_TRANSFER_LINEAR:
                    transferCharacteristics = 8;
                    break;

                case MediaFormat.COLOR_TRANSFER_SDR_VIDEO:
                    transferCharacteristics = 1;
                    break;

                case MediaFormat.COLOR_TRANSFER_ST2084:
                    transferCharacteristics = 16;
                    break;

                case MediaFormat.COLOR_TRANSFER_HLG:
                    transferCharacteristics = 18;
                    break;

                default:
                    transferCharacteristics = 2;
                    break;
            }
        }

        // Range is encoded as 1 for full and -1 for limited. It is 0 when the key is absent or
        // holds any other value.
        int range = 0;
        switch (getInteger(mediaFormat, MediaFormat.KEY_COLOR_RANGE, 0)) {
            case MediaFormat.COLOR_RANGE_FULL:
                range = 1;
                break;

            case MediaFormat.COLOR_RANGE_LIMITED:
                range = -1;
                break;
        }

        return new ColorDescription(
            range,
            model,
            primaries,
            transferCharacteristics
        );
    }

    /**
     * Returns defaultValue when the format is null, lacks the key, or the lookup throws for any
     * reason.
     */
    public static String getString(@Nullable MediaFormat mediaFormat, String name, String defaultValue) {
        String value = defaultValue;
        if (null != mediaFormat) {
            try {
                if (mediaFormat.containsKey(name)) {
                    value = mediaFormat.getString(name);
                }
            } catch (Throwable e) {
                // ignore
            }
        }
        return value;
    }

    /**
     * Crop getters return 0 when the key is absent. getCropRight alone takes a caller default, and
     * getCroppedWidth passes 0 so that absence reads as no crop.
     */
    public static int getCropTop(@Nullable MediaFormat mediaFormat) {
        return getInteger(mediaFormat, MediaFormat.KEY_CROP_TOP, 0);
    }

    public static int getCropBottom(@Nullable MediaFormat mediaFormat) {
        return getInteger(mediaFormat, MediaFormat.KEY_CROP_BOTTOM, 0);
    }

    public static int getCropLeft(@Nullable MediaFormat mediaFormat) {
        return getInteger(mediaFormat, MediaFormat.KEY_CROP_LEFT, 0);
    }

    public static int getCropRight(@Nullable MediaFormat mediaFormat, int defaultValue) {
        return getInteger(mediaFormat, MediaFormat.KEY_CROP_RIGHT, defaultValue);
    }

    /**
     * Rotation in degrees, 0 when absent. The display-size getters swap sides only for exactly 90
     * or 270.
     */
    public static int getRotation(@Nullable MediaFormat mediaFormat) {
        return getInteger(mediaFormat, MediaFormat.KEY_ROTATION, 0);
    }

    /**
     * Same fallback rules as getString: a null format, a missing key or a throwing getInteger all
     * give defaultValue.
     */
    public static int getInteger(@Nullable MediaFormat mediaFormat, String name, int defaultValue) {
        int value = defaultValue;
        if (null != mediaFormat) {
            try {
                if (mediaFormat.containsKey(name)) {
                    value = mediaFormat.getInteger(name);
                }
            } catch (Throwable e) {
                // ignore
            }
        }
        return value;
    }

    /**
     * mime must be non-null, since calling startsWith on null throws NullPointerException.
     */
    public static boolean isVideo(String mime) {
        return mime.startsWith(MIMETYPE_VIDEO_PREFIX);
    }

    public static boolean isAudio(String mime) {
        return mime.startsWith(MIMETYPE_AUDIO_PREFIX);
    }

    public static final String MIMETYPE_AUDIO_PREFIX = "audio/";
    public static final String MIMETYPE_VIDEO_PREFIX = "video/";

    /**
     * Copies each of the six color keys from refFmt only where dstFmt lacks it, so existing
     * destination values are never overwritten. Every key is read and written as an integer, and
     * neither format may be null.
     */
    public static void fixColorDescription(MediaFormat dstFmt, MediaFormat refFmt) {
        // fix color space information
        final String[] needCloneKeys = {
            MediaFormat.KEY_COLOR_RANGE,
            MediaFormat.KEY_COLOR_STANDARD,
            MediaFormat.KEY_COLOR_TRANSFER,
            KEY_TIXEL_COLOR_MODEL,
            KEY_TIXEL_COLOR_PRIMARIES,
            KEY_TIXEL_COLOR_TRANSFER_CHARCS,
        };

        for (String key : needCloneKeys) {
            if (!dstFmt.containsKey(key) && refFmt.containsKey(key)) {
                dstFmt.setInteger(key, refFmt.getInteger(key));
            }
        }
    }

    /**
     * Falls back to 16-bit PCM when KEY_PCM_ENCODING is absent or the format is null.
     */
    public static int getAudioSampleEncoding(MediaFormat format) {
        return getInteger(format, MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT);

    }

    private static final String KEY_TIXEL_BITRATE_SIZE_RATIO = "tixel-bitrate-size-ratio";
    private static final String KEY_TIXEL_G = "tixel-g";

    /**
     * Allow-lists used by parseMediaFormat. Only keys named here are copied from the query, each
     * parsed as its list's type.
     */
    private static final String[] STRING_KEY_LIST = {
        MediaFormat.KEY_MIME,
    };

    private static final String[] INTEGER_KEY_LIST = {
        KEY_TIXEL_G,
        MediaFormat.KEY_LATENCY,
    };

    private static final String[] FLOAT_KEY_LIST = {
        KEY_TIXEL_BITRATE_SIZE_RATIO,
    };

    /**
     * Cropped size along the displayed horizontal axis; for example, a 1920x1080 frame with
     * rotation 90 returns 1080.
     */
    public static int getDisplayWidth(MediaFormat format) {
        switch (MediaFormatSupport.getRotation(format)) {
            case 90:
            case 270:
                return MediaFormatSupport.getCroppedHeight(format);

            default:
                return MediaFormatSupport.getCroppedWidth(format);
        }
    }

    /**
     * Mirror of getDisplayWidth: with rotation 270, a 1920x1080 frame returns 1920.
     */
    public static int getDisplayHeight(MediaFormat format) {
        switch (MediaFormatSupport.getRotation(format)) {
            case 90:
            case 270:
                return MediaFormatSupport.getCroppedWidth(format);

            default:
                return MediaFormatSupport.getCroppedHeight(format);
        }
    }

    /**
     * Crop is used when right is above 0; right is inclusive. Example: left 0, right 1919 gives
     * 1920. Without a crop right the full KEY_WIDTH is returned.
     */
    public static int getCroppedWidth(MediaFormat format) {
        int format_width = MediaFormatSupport.getInteger(format, MediaFormat.KEY_WIDTH, 0);
        int crop_right = MediaFormatSupport.getCropRight(format, 0);
        int crop_left = MediaFormatSupport.getCropLeft(format);
        if (crop_right > 0) {
            // Left is subtracted, so a crop of left 8 and right 1927 still gives 1927 - 8 + 1 =
            // 1920.
            return crop_right - crop_left + 1;
        }
        return format_width;
    }

    /**
     * Same rule as the width: bottom must be above 0 and is inclusive, otherwise KEY_HEIGHT is
     * returned.
     */
    public static int getCroppedHeight(MediaFormat format) {
        int format_height = MediaFormatSupport.getInteger(format, MediaFormat.KEY_HEIGHT, 0);
        int crop_top = MediaFormatSupport.getCropTop(format);
        int crop_bottom = MediaFormatSupport.getCropBottom(format);
        // A bottom of 0 falls through to KEY_HEIGHT, as does a format with no crop keys at all.
        if (crop_bottom > 0) {
            return crop_bottom - crop_top + 1;
        }
        return format_height;
    }

    @Nullable
    public static MediaFormat parseMediaFormat(@Nullable String query) {
        if (null == query) {
            return null;
        }

        // The leading '?' makes Uri.parse treat the whole string as a query, so a string such as
        // mime=video/avc&tixel-g=30 can be read with getQueryParameter.
        Uri u = Uri.parse("?" + query);

        if (null == u) {
            return null;
        }

        MediaFormat format = new MediaFormat();
        for (String key : STRING_KEY_LIST) {
            String value = u.getQueryParameter(key);
            if (null != value) {
                format.setString(key, value);
            }
        }

        // A value that fails to parse is skipped by continue rather than stored as 0; for example,
        // a latency of abc leaves KEY_LATENCY unset.
        for (String key : INTEGER_KEY_LIST) {
            String value = u.getQueryParameter(key);
            if (null != value) {
                int int_value = 0;
                try {
                    int_value = Integer.parseInt(value);
                } catch (Throwable e) {
                    continue;
                }
                format.setInteger(key, int_value);
            }
        }

        // Float keys follow the same rule: an unparsable value is skipped, not stored.
        for (String key : FLOAT_KEY_LIST) {
            String value = u.getQueryParameter(key);
            if (null != value) {
                float float_value = 0f;
                try {
                    float_value = Float.parseFloat(value);
                } catch (Throwable e) {
                    continue;
                }
                format.setFloat(key, float_value);
            }
        }
        // A query with none of the listed keys still yields an empty format rather than null.
        return format;
    }
}
