/*
 * Reads remote switches and tuning values from the "taopai" namespace of OrangeConfig and turns
 * each raw string into a typed result with a fallback. The private getConfig overloads return
 * text, while getBooleanConfig, getFloatConfig and getIntConfig parse it and fall back to the
 * caller's default when the key is absent or, for numbers, unparseable. List-valued keys hold JSON
 * string arrays that convertToList and isListContainStr parse with fastjson; some list keys also
 * accept the literal "all" or "*" to match everything. Several checks compare entries with the
 * device model or API level. Nothing is cached: every call queries OrangeConfig again.
 */
package com.taobao.taopai.business.util;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ali.alihadeviceevaluator.AliHardware;
import com.alibaba.fastjson.JSON;
import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.android.os.BuildCompat;
import com.taobao.tixel.logging.Log;
import com.taobao.taopai.business.bizrouter.grap.WorkflowParser;

import java.util.List;

public final class OrangeUtil {

    /**
     * Returns defaultConfig when the key has no value; the one-argument form below passes "", so
     * callers test TextUtils.isEmpty rather than null.
     */
    @NonNull
    private static String getConfig(
            @NonNull String key,
            @NonNull String defaultConfig) {
        return OrangeConfig.getInstance().getConfig("taopai", key, defaultConfig);
    }

    @NonNull
    private static String getConfig(@NonNull String key) {
        return getConfig(key, "");
    }

    /**
     * Reads through the public getBooleanConfig overload, which does the same lookup on the shared
     * OrangeConfig instance; defaults to enabled.
     */
    public static boolean isEnableTarget33EditBugfix() {
        return getBooleanConfig("is_enable_target33_edit_bugfix", true);
    }

    /**
     * A missing key (null) yields defaultValue, but a present value goes through
     * Boolean.parseBoolean, which gives true only for "true" in any case and false for anything
     * else, so a misspelt value turns the switch off rather than restoring the default.
     */
    private static boolean getBooleanConfig(
            @NonNull OrangeConfig orangeConfig,
            @NonNull String key,
            boolean defaultValue) {
        final String configValue = orangeConfig.getConfig("taopai", key, null);
        if (null == configValue)
            return defaultValue;
        try {
            return Boolean.parseBoolean(configValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Public entry point that uses the shared OrangeConfig instance, with the same null and
     * parsing rules as the private overload.
     */
    public static boolean getBooleanConfig(
            @NonNull String key,
            boolean defaultValue) {
        return getBooleanConfig(OrangeConfig.getInstance(), key, defaultValue);
    }

    /**
     * Absent or unparseable values yield defaultValue; for example "0.5" gives 0.5f, while "abc"
     * throws NumberFormatException and the default is returned.
     */
    private static float getFloatConfig(
            @NonNull OrangeConfig orangeConfig,
            @NonNull String key,
            float defaultValue) {
        final String configValue = orangeConfig.getConfig("taopai", key, null);
        if (null == configValue)
            return defaultValue;
        try {
            return Float.parseFloat(configValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Same fallback as getFloatConfig; "1.5" or a value beyond the int range fails
     * Integer.parseInt and returns defaultValue.
     */
    private static int getIntConfig(
            @NonNull OrangeConfig orangeConfig,
            @NonNull String key,
            int defaultValue) {
        final String configValue = orangeConfig.getConfig("taopai", key, null);
        if (null == configValue)
            return defaultValue;
        try {
            return Integer.parseInt(configValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * The default is 3000 * 1000 = 3,000,000 when the key is unset or not an integer.
     */
    public static int getExportMaxBitRate() {
        int defaultBitrate = 3000 * 1000;
        return getIntConfig(OrangeConfig.getInstance(), "export_max_bit_rate", defaultBitrate);
    }

    public static float getBeautyWhiten(float defaultValue) {
        return getFloatConfig(OrangeConfig.getInstance(), "beauty_whiten", defaultValue);
    }

    public static float getBeautyBuffing(float defaultValue) {
        return getFloatConfig(OrangeConfig.getInstance(), "beauty_buffing", defaultValue);
    }

    public static boolean isEnableCompressImage() {
        return getBooleanConfig(OrangeConfig.getInstance(), "image_compress_enable", true);
    }

    /**
     * The key is suffixed with the scene, so each bizScene has its own switch, e.g. scene "abc"
     * reads "image_edit_use_degrade_abc"; unset scenes default to true.
     */
    public static boolean isImageShowByUpGrade(@NonNull String bizScene) {
        return getBooleanConfig(OrangeConfig.getInstance(), "image_edit_use_degrade_" + bizScene, true);
    }

    public static int getImageExportMaxPixels() {
        int defaultMaxPixel = 7182400;
        return getIntConfig(OrangeConfig.getInstance(), "image_edit_export_max_pixel", defaultMaxPixel);
    }

    public static int getMaxEditBitmapSize() {
        int default_max_edit_bitmap_size = 61644800;
        return getIntConfig(OrangeConfig.getInstance(), "max_edit_bitmap_size", default_max_edit_bitmap_size);
    }

    public static boolean isOpenOriginImageMode() {
        return getBooleanConfig(OrangeConfig.getInstance(), "enable_select_origin_image", true);
    }

    public static boolean isOpenAlbumSortOptimize() {
        return getBooleanConfig(OrangeConfig.getInstance(), "enable_album_sort_optimize", true);
    }

    public static boolean isCloseImportVideoRatio() {
        return getBooleanConfig(OrangeConfig.getInstance(), "close_import_ratio_change", true);
    }

    public static boolean isAlbumVideoDirectOpen() {
        return getBooleanConfig(OrangeConfig.getInstance(), "enable_album_video_direct", true);
    }

    public static boolean isAlbumFilterFileNoSize() {
        return getBooleanConfig(OrangeConfig.getInstance(), "filter_album_no_size", true);
    }

    public static boolean isOpenMergeReturnOrigin() {
        return getBooleanConfig(OrangeConfig.getInstance(), "enable_fail_return_origin", true);
    }

    public static boolean isOpenPermissionUpdate() {
        return getBooleanConfig(OrangeConfig.getInstance(), "enable_permission_update", true);
    }

    public static boolean isUseSystemMediaCover() {
        return getBooleanConfig(OrangeConfig.getInstance(), "is_use_system_media_cover", true);
    }

    /**
     * One of the few switches that default to off when unset.
     */
    public static boolean isGalleryUIUpgrade() {
        return getBooleanConfig("is_enable_gallery_ui_upgrade", false);
    }

    public static boolean isEnableImageGalleryPadSupport(){
        return getBooleanConfig(OrangeConfig.getInstance(), "is_enable_image_gallery_pad_support", true);
    }

    public static boolean isEnableImageGalleryThumbnailLoad() {
        return getBooleanConfig(OrangeConfig.getInstance(), "is_enable_image_gallery_thumbnail_load", true);
    }

    public static boolean isEnableFoldDeviceAdapt() {
        return getBooleanConfig(OrangeConfig.getInstance(), "is_enable_fold_device_adapt", true);
    }

    public static boolean isOpenAndroidQCopyFile() {
        return getBooleanConfig(OrangeConfig.getInstance(), "android_q_copy_file_enable", true);
    }

    public static boolean isOptimizeAndroidQCopyFileFail() {
        return getBooleanConfig(OrangeConfig.getInstance(), "enable_android_q_copy_file_optimize", true);
    }

    public static boolean isEnableUploadLocalCover() {
        return getBooleanConfig(OrangeConfig.getInstance(), "enable_cover_upload_local", true);
    }

    public static boolean enableAndroid14GalleryPartChoose() {
        return getBooleanConfig(OrangeConfig.getInstance(), "enable_14_gallery_part_choose", true);
    }

    /**
     * Only the exact string "1" enables it; an absent key is read as "1", so the feature is on by
     * default, while "true" or "0" turn it off.
     */
    public static boolean isOpenImageEditDirect() {
        String value = OrangeUtil.getConfig("image_edit_direct", "1");
        return TextUtils.equals(value, "1");
    }

    /**
     * The config is read only when BuildCompat.isAtLeastQ() is true; otherwise the result is false
     * whatever the key holds.
     */
    public static boolean getMediaImagePreferFilePath() {
        return BuildCompat.isAtLeastQ() && getBooleanConfig(OrangeConfig.getInstance(), "mediaImagePreferFilePath", true);
    }

    public static int getAlbumVideoRotationPolicy() {
        return OrangeUtil.getIntConfig(OrangeConfig.getInstance(), "enable_album_video_rotation", 1);
    }

    public static int getMusicPageSize() {
        int defaultSize = 40;
        return getIntConfig(OrangeConfig.getInstance(), "music_list_page_size", defaultSize);
    }

    /**
     * Per-business key, e.g. bizCode "x" reads "album_direct_size_x"; the caller supplies the
     * fallback.
     */
    public static int getAlbumDirectSize(@NonNull String bizCode, int defaultSize) {
        return getIntConfig(OrangeConfig.getInstance(), "album_direct_size_" + bizCode, defaultSize);
    }

    /**
     * An absent or empty value is replaced by "-", so callers always get a non-empty string.
     */
    @NonNull
    public static String getImageRefactorList() {
        String refactorList = getConfig("imageRefactorList");
        return TextUtils.isEmpty(refactorList) ? "-" : refactorList;
    }

    /**
     * Only the exact, case-sensitive text "true" enables it; empty or absent gives false.
     */
    public static Boolean getOnionImageEditCustomDegrade() {
        String value = OrangeUtil.getConfig("onionImageEditCustomDegrade");
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        return TextUtils.equals(value, "true");
    }

    /**
     * Expects a JSON string array and matches bizCode exactly and case-sensitively; an empty value
     * gives false, and a parse failure is logged and also gives false.
     */
    public static Boolean useOldRecord(String bizCode) {
        String old = OrangeUtil.getConfig("oldRecordList");

        if (TextUtils.isEmpty(old)) {
            return false;
        }
        try {
            List<String> array = JSON.parseArray(old, String.class);
            for (String s : array) {
                if (bizCode.equals(s)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.fe("Taopai", e, "");
        }
        return false;
    }

    public static String getWorkFlowDsl() {
        return getConfig("workflowdsl");
    }

    public static List<String> getImageSuffixBlackList() {
        String verContent = getConfig("image_suffix_black_list", "[\"cdr\"]");
        return convertToList(verContent);
    }

    /**
     * "*" enables every business; otherwise bizCode must appear in the JSON list (ignoring case)
     * and the device score must strictly exceed the configured threshold, so with the default 80 a
     * score of 80 is rejected and 81 accepted.
     */
    public static boolean isEnableHQTakePhoto(String bizCode) {
        String bizList = OrangeUtil.getConfig("enable_hq_take_photo_bizscene_list", "[\"tb_message_cc\"]");
        if (TextUtils.equals("*", bizList)) {
            return true;
        }
        int deviceScore = getIntConfig(OrangeConfig.getInstance(), "enable_hq_take_photo_device_score", 80);
        boolean isInBizList = OrangeUtil.isListContainStr(bizList, bizCode);
        if (isInBizList && AliHardware.getDeviceScore() > deviceScore) {
            return true;
        }
        return false;
    }

    public static List<String> getEnableAudioMusicBizSceneList() {
        String list = OrangeUtil.getConfig("enable_music_audio_bizscene_list", "[\"guangguang\", \"x_rate\"]");
        return OrangeUtil.convertToList(list);
    }

    /**
     * "all" matches every scene; otherwise the value must parse as a JSON string array containing
     * scene exactly, and a null list from a failed parse gives false.
     */
    public static boolean isRecordDegrade(String scene) {
        String list = OrangeUtil.getConfig("record_degrade_bizscene_list", "");
        if (TextUtils.equals(list, "all")) {
            return true;
        }
        List<String> lists = OrangeUtil.convertToList(list);
        return lists != null && lists.contains(scene);
    }

    /**
     * "all" covers every device; otherwise the device model must be in the JSON list with exact,
     * case-sensitive matching, unlike isInRecordBlackList, which ignores case.
     */
    public static boolean isInAPadBlackList() {
        String padList = OrangeUtil.getConfig("record_page_force_portrait_list", "[\"24018RPACC\"]");
        if (TextUtils.equals("all", padList)) {
            return true;
        }
        List<String> lists = OrangeUtil.convertToList(padList);
        return lists != null && lists.contains(com.alibaba.wireless.security.aopsdk.replace.android.os.Build.getMODEL());
    }

    /**
     * A null list from convertToList means no device is listed; entries match the model ignoring
     * case.
     */
    public static boolean isInRecordBlackList() {
        List<String> lists = OrangeUtil.convertToList(OrangeUtil.getConfig("recordBlackList"));
        if (lists == null) {
            return false;
        }
        for (String string : lists) {
            if (string.equalsIgnoreCase(com.alibaba.wireless.security.aopsdk.replace.android.os.Build.getMODEL())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInCopySandBoxDirectly() {
        return getBooleanConfig(OrangeConfig.getInstance(), "copy_sand_box_directly", true);
    }

    public static boolean isAddRecommendMusic() {
        return getBooleanConfig(OrangeConfig.getInstance(), "add_recommend_music", false);
    }

    /**
     * True when the running API level is at least the configured minimum, 33 by default; e.g. API
     * 34 passes and API 32 does not.
     */
    public static boolean isInCopySandBoxAndroidWhiteList() {
        int minVersionCode = getIntConfig(OrangeConfig.getInstance(), "copy_sand_box_min_version", 33);
        return Build.VERSION.SDK_INT >= minVersionCode;
    }

    public static boolean isGetVideoCoverFromMarvel() {
        return getBooleanConfig(OrangeConfig.getInstance(), "enable_video_cover_from_marvel_v2", true);
    }

    /**
     * Empty or absent gives false; otherwise Boolean.parseBoolean decides, so only "true" in any
     * case enables it.
     */
    public static boolean importTaopaiVideoOnly() {
        String importTaopaiVideoOnly = OrangeUtil.getConfig("importTaopaiVideoOnly");
        if (TextUtils.isEmpty(importTaopaiVideoOnly)) {
            return false;
        }
        try {
            boolean bOnly = Boolean.parseBoolean(importTaopaiVideoOnly);
            return bOnly;
        } catch (Exception exception) {

        }
        return true;
    }

    public static boolean getImageGalleryFallbackPreferFilePath() {
        return getBooleanConfig(OrangeConfig.getInstance(), "imageGalleryFallbackPreferFilePath", true);
    }

    public static boolean getImageGalleryFallbackRequireImageSize() {
        return getBooleanConfig(OrangeConfig.getInstance(), "imageGalleryFallbackRequireImageSize", false);
    }

    public static boolean getImageGalleryFallbackUseActionGetContent() {
        return getBooleanConfig(OrangeConfig.getInstance(), "imageGalleryFallbackUseActionGetContent", false);
    }

    public static boolean getImageGalleryPreferFilePath() {
        return BuildCompat.isAtLeastQ() && getBooleanConfig(OrangeConfig.getInstance(), "imageGalleryPreferFilePath", true);
    }

    /**
     * Two-level check: the device API level must appear in the JSON int array
     * "imageGalleryDowngradeApiLevels" (Q alone if that key is unset, unparseable or parsed as
     * null), and only then does the per-business key "imageGalleryDowngrade_" + bizCode, default
     * false, decide.
     */
    public static boolean getImageGalleryDowngrade(@NonNull String bizCode) {
        final OrangeConfig orangeConfig = OrangeConfig.getInstance();
        int[] apiLevels = new int[] {
                Build.VERSION_CODES.Q,
        };
        final String configValue = orangeConfig.getConfig("taopai", "imageGalleryDowngradeApiLevels", null);
        if (null != configValue) {
            try {
                final int[] configApiLevels = JSON.parseObject(configValue, int[].class);
                if (null != configApiLevels)
                    apiLevels = configApiLevels;
            } catch (Exception e) {
                Log.fe("Orange", e, "failed to parse object config: %s", "imageGalleryDowngradeApiLevels");
            }
        }

        // apiLevel keeps the matching index, or -1 when none matches; only whether it is
        // non-negative matters. Example: config "[29,30]" on API 30 gives index 1, so the business
        // key is read.
        int apiLevel = -1;
        final int currentApiLevel = Build.VERSION.SDK_INT;
        for (int i = 0; i < apiLevels.length; ++i) {
            if (apiLevels[i] == currentApiLevel) {
                apiLevel = i;
                break;
            }
        }

        if (apiLevel >= 0)
            return getBooleanConfig(orangeConfig, "imageGalleryDowngrade_" + bizCode, false);

        return false;
    }

    /**
     * Only the exact text "true" counts; the default "false" and any other text give false.
     */
    public static boolean getUpdateArchRoundOneDowngrade() {
        final String result = OrangeConfig.getInstance().getConfig("taopai", "update_arch_round_one_downgrade", "false");
        return "true".equals(result);
    }

    /**
     * Rate 5 is used when the key is unset or not a float.
     */
    public static float getVideoCompressRate() {
        return getFloatConfig(OrangeConfig.getInstance(), "video_compress_rate", 5);
    }

    /**
     * The default limit is 128 * 1000 * 1000 = 128,000,000. With an empty bizCode the global key
     * is read through the passed config, and a value that fails Long.parseLong falls through to
     * the default.
     */
    public static long getUploadFileSizeMax(String bizCode, OrangeConfig config) {
        long uploadFileMax = 128 * 1000 * 1000;
        //如果业务线提供了单独配置，优先使用
        if (TextUtils.isEmpty(bizCode)) {
            final String sizeString = config.getConfig("taopai", "uploadFileSizeMax", null);
            if (null == sizeString)
                return uploadFileMax;
            try {
                return Long.parseLong(sizeString);
            } catch (Exception e) {
            }
        } else {
            // For a business, entries of the JSON list take the form "bizCode|limit"; this key is
            // read through getConfig, which uses OrangeConfig.getInstance() rather than the config
            // argument.
            String maxSizeConfigString = getConfig("maxFileSizeForBiz");
            if (!TextUtils.isEmpty(maxSizeConfigString)) {
                List<String> maxSizeForBizCodeList = convertToList(maxSizeConfigString);
                if (maxSizeForBizCodeList == null) {
                    return uploadFileMax;
                }

                // The loop does not stop at the first match, so the last matching entry wins:
                // ["live|1000","live|2000"] with bizCode "live" gives 2000. An entry whose split
                // does not give exactly two parts, such as "live|1|2", or whose limit is not a
                // long, leaves the previous value.
                for (String maxSizeForBizCode : maxSizeForBizCodeList) {
                    if (maxSizeForBizCode.startsWith(bizCode + "|")) {
                        String[] limits = maxSizeForBizCode.split("\\|");
                        if (limits != null && limits.length == 2) {
                            try {
                                uploadFileMax = Long.parseLong(limits[1]);
                            } catch (NumberFormatException e) {
                                // ignore exception
                            }
                        }
                    }
                }
            }
        }
        return uploadFileMax;
    }

    /**
     * Same model match as isInRecordBlackList, ignoring case, against the "importBlackList" JSON
     * array; a null list means not listed.
     */
    public static boolean isInImportBlackList() {
        List<String> list = convertToList(getConfig("importBlackList"));
        if (list == null) {
            return false;
        }
        for (String s : list) {
            if (s.equalsIgnoreCase(com.alibaba.wireless.security.aopsdk.replace.android.os.Build.getMODEL())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Empty inputs give false; the JSON array is scanned ignoring case, and a parse error is
     * logged and treated as no match.
     */
    private static boolean isListContainStr(String sJson, String s) {
        if (TextUtils.isEmpty(sJson) || TextUtils.isEmpty(s)) {
            return false;
        }
        try {
            List<String> jsonArray = JSON.parseArray(sJson, String.class);
            for (String string : jsonArray) {
                if (s.equalsIgnoreCase(string)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.fe("Taopai", e, "");
        }
        return false;
    }

    /**
     * Returns null when parsing throws; callers treat null as a missing list.
     */
    private static List<String> convertToList(String sJson) {
        List<String> list = null;
        try {
            list = JSON.parseArray(sJson, String.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Parses the "workflowparse" JSON array into WorkflowParser.Parser objects and returns null if
     * parsing throws.
     */
    public static List<WorkflowParser.Parser> getWorkFlowParse() {
        String workflowparse = OrangeUtil.getConfig("workflowparse");
        List<WorkflowParser.Parser> list = null;
        try {
            list = JSON.parseArray(workflowparse, WorkflowParser.Parser.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return list;
    }

    public static String getNewWorkFlowDsl() {
        return getConfig("newWorkflowdsl_config");
    }

    public static String getInterceptLaunchData() {
        return getConfig("interceptLaunchData");
    }
}
