package com.taobao.taopai.orange;

import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;

import java.util.Arrays;

/**
 * Reads the media SDK's switches from the orange group "taopai".
 */
public final class TpSdkOrangeHelper {

    private static final String GROUP_TAOPAI = "taopai";

    public static String getConfig(String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(GROUP_TAOPAI, key, defaultValue);
    }

    /** "true" forces the Camera1 API on every device. */
    public static boolean isDegradeToCamera1() {
        return TextUtils.equals(getConfig("degrade_to_camera1", "false"), "true");
    }

    /** Encode at a bitrate set from the resolution and frame rate (NavSupport) rather than the encoder's default. */
    public static boolean isEnableBitrateEncode() {
        return TextUtils.equals(getConfig("enable_bitrate_encode", "true"), "true");
    }

    /** "true", or a comma list of biz codes: images are compressed by size and longest side, not by type. */
    public static boolean isOpenImageCompressOptimize(String bizCode) {
        String value = getConfig("image_compress_optimize", "true");
        return TextUtils.equals(value, "true") || (bizCode != null && Arrays.asList(value.split(",")).contains(bizCode));
    }

    /** The upload size limit of an image in bytes; 0 or less leaves it to the caller. */
    public static int getImageUploadCompressSize(String bizCode) {
        try {
            return Integer.parseInt(getConfig("image_upload_compress_size", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A failed media upload is tried once more. */
    public static boolean isOpenMediaExportUploadRetry() {
        return TextUtils.equals(getConfig("media_export_upload_retry", "true"), "true");
    }

    /** An image that the server refused for its format is written again before the retry. */
    public static boolean isEnableImageFailReExport() {
        return TextUtils.equals(getConfig("image_fail_re_export", "true"), "true");
    }

    /** Image MIME types that are written again as JPEG before upload (comma list). */
    public static boolean isReExportImageType(String mimeType) {
        return mimeType != null
                && Arrays.asList(getConfig("re_export_image_types", "image/heic,image/heif").split(",")).contains(mimeType);
    }
}
