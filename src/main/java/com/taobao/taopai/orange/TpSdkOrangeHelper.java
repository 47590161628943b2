package com.taobao.taopai.orange;

import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the media SDK's switches from the orange group "taopai".
 */
public final class TpSdkOrangeHelper {

    private static final String GROUP_TAOPAI = "taopai";

    public static String getConfig(String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(GROUP_TAOPAI, key, defaultValue);
    }

    /** A negative sample time ends a track only when the extractor has no current track (SDK 30+). */
    public static boolean isOpenVideoExtractBugfix() {
        return TextUtils.equals(getConfig("video_extract_bugfix", "true"), "true");
    }

    /** "true" lets the recorder go on without sound when the microphone gives no input. */
    public static boolean isOpenAudioPermission() {
        return TextUtils.equals(getConfig("open_audio_permission", "true"), "true");
    }

    /** "true" flips a local video's frames upright in the recorder's blit. */
    public static boolean isOpenOrientationOptimize() {
        return TextUtils.equals(getConfig("orientation_optimize", "false"), "true");
    }

    /** "true" stops the session from timing the compositor's frames. */
    public static boolean isOpenRenderCostOptimize() {
        return TextUtils.equals(getConfig("render_cost_optimize", "false"), "true");
    }

    /** The race engine's first frame may be black: a capture then drops its first image and renders again. */
    public static boolean isOpenFixRaceFirstFrameBlack() {
        return TextUtils.equals(getConfig("fix_race_first_frame_black", "true"), "true");
    }

    /** "true" turns on the beauty engine's AI buffering (switch 12 of BeautyConfig.NEW_SWITCH). */
    public static boolean isInBeautyAIBufferingEnable() {
        return TextUtils.equals(getConfig("in_beauty_ai_buffering_enable", "false"), "true");
    }

    /** The z-order of the duet's two halves in the race scene, above its background (0). */
    public static int getRaceDuetViewZorder() {
        try {
            return Integer.parseInt(getConfig("race_duet_view_zorder", "1"));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** The face shaper's default values, a JSON object of type to value; null when none is set. */
    public static Map<Integer, Float> getShapeParamsConfig() {
        return parseFloatMap(getConfig("shape_params_config", ""));
    }

    /** The beauty defaults of a biz (a JSON object of type to value under "default_beauty_map"); null when none. */
    public static Map<Integer, Float> getDefaultBeautyMap(String bizScene) {
        return parseFloatMap(getConfig("default_beauty_map" + (TextUtils.isEmpty(bizScene) ? "" : "_" + bizScene), ""));
    }

    private static Map<Integer, Float> parseFloatMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<Integer, Float> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(Integer.valueOf(key), (float) object.getDouble(key));
            }
            return map;
        } catch (JSONException | NumberFormatException e) {
            return null;
        }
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

    /** Video upload optimisation: a failed compress goes to marvel, a failed upload is retried once. */
    public static boolean isOpenVideoUploadOptimize() {
        return TextUtils.equals(getConfig("video_upload_optimize", "true"), "true");
    }

    /** The bitrate cap of a compressed export; 0 or less: none. */
    public static int getExportMaxBitRate() {
        try {
            return Integer.parseInt(getConfig("export_max_bitrate", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
