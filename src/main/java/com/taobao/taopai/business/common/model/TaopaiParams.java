/*
 * Parses a launch URI's query once, in from(), into typed fields served through public fields and
 * getters. Every raw pair is first copied into a private map. Three helpers read that map and fall
 * back to a default when a key is missing or empty, when a boolean is neither "1" nor "true", or
 * when a number does not parse. Several defaults build on values parsed earlier, so the order of
 * the assignments in from() matters.
 */
package com.taobao.taopai.business.common.model;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.taopai.business.common.ReturnType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of a media page, read from the query of its launch URL (snake_case names, e.g.
 * {@code ?scene=record&biz_scene=x&max_duration=30}). Pages pass it on whole as the extra
 * "taopai_enter_param".
 */
public class TaopaiParams implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /** The page of a recording guide that the caller asked for ("recording_guide_index"). */
    public static class RecordingGuide implements Serializable {
        /**
         * An empty or non-numeric "recording_guide_index" gives 0.
         */
        public int index;
    }

    public String uri;
    public String scene;
    public String bizScene;
    public String bizLine;
    public String bizType;
    public String bizCode;
    public String imgBizCode;
    public String contentBizCode;
    public String srcScene;
    public String extensionScene;
    public String uniSence;
    public String templateId;
    public String missionId;
    public String umiMissionId;
    public String materialId;
    public String mediaType;
    public String theme;
    public String elements;
    public String videoPath;
    public String coverImagePath;
    public String coverImageCdnUrl;
    public String outPutDir;
    public String videoPreset;
    public String finishButtonText;
    public String mUsingMusicName;
    public String topicBizId;
    public String topicBizType;
    public String topicId;
    public String activityId;
    /**
     * Comma-split "topic_goods_id"; for example, "11,22" gives {"11","22"}, and the array is null
     * when the value is absent or empty.
     */
    public String[] topicGoodsID;
    public Map<String, String> trackParams;
    public ReturnType returnPage;

    /**
     * These initial values matter only when from() gets a null URI; with a URI, each one is
     * reassigned there, mostly to the same default.
     */
    public boolean syncUpload;
    public boolean syncUploadVideoCover;
    public boolean syncPublish;
    public boolean isExportToAlbum;
    public boolean isDegradeTaopai;
    public boolean enableCustomCover;
    public boolean enableCutTouch = true;
    public boolean isSetRatio;
    public boolean enableCutRatio = true;
    public boolean enableImageEdit = true;
    public boolean enableImageCut = true;
    public boolean enableImageDraw = true;
    public boolean enableImageMasonic = true;
    public boolean enableImageFilter = true;
    public boolean enableImageSticker = true;

    /** 1: 9:16, 2: 1:1, 4: 16:9, 8: 3:4. */
    public int defaultAspectRatio = 1;
    /**
     * 15 is 1|2|4|8, which allows all four ratios listed above.
     */
    public int aspectRatioBitmask = 15;
    /**
     * Stays 0 only for a null URI; a URI without "video_width" sets Integer.MAX_VALUE.
     */
    public int desiredVideoWidth;
    public int photoMax = 9;
    public int photoMin = 1;
    public int maxImageSize = 1920;
    /** Seconds. */
    public int maxImportVideoDuration = 60;
    /** Bytes; 0 is no limit. */
    public long mMaxImportVideoSize;
    public long productTemplateId = -1;
    public long imageStickerTemplateId = -1;

    private int maxDuration = 60;
    private int minImportDuration = 3;
    private int publishVideoQuality;
    private int forceUltraFastDuration;
    /**
     * ~0 sets every bit, so hasFeatureBit is true for any bit until "feature_bits" narrows it.
     */
    private int featureBits = ~0;
    private boolean editMusicOff;
    private boolean asyncMerge;
    private boolean postToContentPlatform = true;
    private boolean openDraftAutoSave;
    private boolean qnaTopic;
    private boolean toOtherBundle;
    private HashMap<String, String> parameters = new HashMap<>();
    private RecordingGuide recordingGuide;

    /** The scene that picks the workflow: "scene", else the path's page name (record, ...). */
    public static String getScene(Uri uri) {
        if (uri == null) {
            return "";
        }
        String scene = uri.getQueryParameter("scene");
        // An empty "scene" counts as absent; for example, a path ending in "/record.html" gives
        // "record".
        if (TextUtils.isEmpty(scene)) {
            String page = uri.getLastPathSegment();
            // A URI with no path segment gives "".
            scene = page == null ? "" : page.replace(".html", "");
        }
        return scene;
    }

    public static TaopaiParams from(Uri uri) {
        TaopaiParams p = new TaopaiParams();
        // A null URI returns an object holding only the field initial values.
        if (uri == null) {
            return p;
        }
        p.uri = uri.toString();
        // Android's getQueryParameter returns the first decoded value, so only the first value of
        // a repeated name is kept.
        for (String name : uri.getQueryParameterNames()) {
            p.parameters.put(name, uri.getQueryParameter(name));
        }
        p.scene = getScene(uri);
        p.bizScene = p.get("biz_scene", null);
        // These defaults chain: biz_scene=x alone gives bizLine and bizType "x", and an explicit
        // biz_line becomes bizType's default.
        p.bizLine = p.get("biz_line", p.bizScene);
        p.bizType = p.get("biz_type", p.bizLine);
        p.bizCode = p.get("biz_code", null);
        p.imgBizCode = p.get("img_biz_code", null);
        p.contentBizCode = p.get("content_biz_code", null);
        p.srcScene = p.get("src_scene", null);
        p.extensionScene = p.get("extension_scene", null);
        p.uniSence = p.get("uni_scene", null);
        p.templateId = p.get("template_id", null);
        p.missionId = p.get("mission_id", null);
        p.umiMissionId = p.get("umi_mission_id", null);
        p.materialId = p.get("material_id", null);
        p.mediaType = p.get("media_type", null);
        p.theme = p.get("theme", null);
        p.elements = p.get("elements", null);
        p.videoPath = p.get("video_path", null);
        p.coverImagePath = p.get("cover_image_path", null);
        p.outPutDir = p.get("output_dir", null);
        p.videoPreset = p.get("video_preset", null);
        p.finishButtonText = p.get("finish_button_text", null);
        p.mUsingMusicName = p.get("using_music_name", null);
        p.topicBizId = p.get("topic_biz_id", null);
        p.topicBizType = p.get("topic_biz_type", null);
        p.topicId = p.get("topic_id", null);
        p.activityId = p.get("activity_id", null);
        String goods = p.get("topic_goods_id", null);
        // String.split keeps inner empty parts and drops trailing ones; for example, "a,,b," gives
        // {"a","","b"}.
        p.topicGoodsID = goods == null ? null : goods.split(",");
        p.returnPage = ReturnType.parse(p.get("return_page", null), null);

        p.syncUpload = p.bool("sync_upload", false);
        p.syncUploadVideoCover = p.bool("sync_upload_video_cover", false);
        p.syncPublish = p.bool("sync_publish", false);
        p.isExportToAlbum = p.bool("export_to_album", false);
        p.isDegradeTaopai = p.bool("degrade", false);
        p.enableCustomCover = p.bool("enable_custom_cover", false);
        p.enableCutTouch = p.bool("enable_cut_touch", true);
        p.isSetRatio = p.bool("set_ratio", false);
        p.enableCutRatio = p.bool("enable_cut_ratio", true);
        p.enableImageEdit = p.bool("enable_image_edit", true);
        p.enableImageCut = p.bool("enable_image_cut", true);
        p.enableImageDraw = p.bool("enable_image_draw", true);
        p.enableImageMasonic = p.bool("enable_image_masonic", true);
        p.enableImageFilter = p.bool("enable_image_filter", true);
        p.enableImageSticker = p.bool("enable_image_sticker", true);
        p.editMusicOff = p.bool("edit_music_off", false);
        p.asyncMerge = p.bool("async_merge", false);
        p.postToContentPlatform = p.bool("post_to_content_platform", true);
        p.openDraftAutoSave = p.bool("draft_auto_save", false);
        p.qnaTopic = p.bool("qna_topic", false);
        p.toOtherBundle = p.bool("to_other_bundle", false);

        p.defaultAspectRatio = p.num("default_aspect_ratio", p.defaultAspectRatio);
        p.aspectRatioBitmask = p.num("aspect_ratio", p.aspectRatioBitmask);
        // When "video_width" is absent, the width is Integer.MAX_VALUE rather than 0.
        p.desiredVideoWidth = p.num("video_width", Integer.MAX_VALUE);
        p.photoMax = p.num("photo_max", p.photoMax);
        p.photoMin = p.num("photo_min", p.photoMin);
        p.maxImageSize = p.num("max_image_size", p.maxImageSize);
        p.maxDuration = p.num("max_duration", p.maxDuration);
        // Falls back to maxDuration, parsed on the line above, not to the field's 60;
        // max_duration=30 with no max_import_duration gives 30, so this line must stay after that
        // one.
        p.maxImportVideoDuration = p.num("max_import_duration", p.maxDuration);
        p.minImportDuration = p.num("min_import_duration", p.minImportDuration);
        // 1024L widens the product to long before it can overflow, so 3000 MB gives 3145728000
        // bytes; absent gives 0.
        p.mMaxImportVideoSize = p.num("max_import_size", 0) * 1024L * 1024L;
        p.productTemplateId = p.num("product_template_id", -1);
        p.imageStickerTemplateId = p.num("sticker_template_id", -1);
        p.publishVideoQuality = p.num("video_quality", 0);
        p.forceUltraFastDuration = p.num("force_ultrafast_duration", 0);
        p.featureBits = p.num("feature_bits", ~0);
        // The guide exists only when the key is present, so a null guide means none was asked for.
        if (p.parameters.containsKey("recording_guide_index")) {
            p.recordingGuide = new RecordingGuide();
            p.recordingGuide.index = p.num("recording_guide_index", 0);
        }
        return p;
    }

    private String get(String name, String def) {
        String value = parameters.get(name);
        // Missing and empty values both yield def.
        return TextUtils.isEmpty(value) ? def : value;
    }

    private boolean bool(String name, boolean def) {
        String value = get(name, null);
        // Only "1" or "true", in any letter case, give true; any other non-empty value, such as
        // "yes" or "0", gives false.
        return value == null ? def : "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    private int num(String name, int def) {
        try {
            // A missing key parses String.valueOf(def) back to def; values such as "abc", or
            // numbers outside the int range, also fall back to def.
            return Integer.parseInt(get(name, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A copy of the launch URL's query parameters. */
    public Map<String, String> getParameters() {
        // Callers get a copy and cannot change the parsed map.
        return new HashMap<>(parameters);
    }

    /** Drops what the previous pass of a flow left: the exported video, its cover and elements. */
    public void clearExtraParam() {
        videoPath = null;
        coverImagePath = null;
        coverImageCdnUrl = null;
        elements = null;
    }

    /** A page that returns to its caller uploads nothing itself, so sync upload needs a publish return page. */
    public void fixReturnPage() {
        // Fills in only a missing page; an explicit return_page is kept even with sync upload.
        if (returnPage == null && (syncUpload || syncPublish)) {
            returnPage = ReturnType.PUBLISH;
        }
    }

    /** Whether the activity is the page that ends the flow and returns its result. */
    public boolean isReturnPage(Activity activity) {
        // Compares the activity's simple class name with returnPage's className; false when either
        // is null.
        return returnPage != null && activity != null
            && returnPage.className.equals(activity.getClass().getSimpleName());
    }

    public boolean hasAspectRatio(int ratio) {
        // For example, bitmask 5 (1|4) gives true for 4 and false for 2.
        return (aspectRatioBitmask & ratio) != 0;
    }

    public boolean hasFeatureBit(int bit) {
        return (featureBits & bit) != 0;
    }

    public int getMaxDurationS() {
        return maxDuration;
    }

    public int getMaxImportDuration() {
        return maxImportVideoDuration;
    }

    public int getVideoImportMinDurationS() {
        return minImportDuration;
    }

    public int getPublishVideoQuality() {
        return publishVideoQuality;
    }

    public int getForceUltraFastDuration() {
        return forceUltraFastDuration;
    }

    /**
     * Autoboxed from the long field, so the result is never null.
     */
    public Long getProductTemplateId() {
        return productTemplateId;
    }

    public long getImageStickerTemplateId() {
        return imageStickerTemplateId;
    }

    public RecordingGuide getRecordingGuide() {
        return recordingGuide;
    }

    public boolean isEditMusicOff() {
        return editMusicOff;
    }

    public boolean isAsyncMerge() {
        return asyncMerge;
    }

    public boolean shouldPostToContentPlatform() {
        return postToContentPlatform;
    }

    public boolean isOpenDraftAutoSave() {
        return openDraftAutoSave;
    }

    public boolean isQnaTopic() {
        return qnaTopic;
    }

    public boolean toOtherBundle() {
        return toOtherBundle;
    }

    public boolean isOnionBizType() {
        // Because bizType inherits bizLine, which inherits bizScene, biz_scene=onion alone makes
        // this true when biz_type and biz_line are absent.
        return "onion".equals(bizType);
    }

    public boolean isOnionFittingRoomBizScene() {
        return "onion_fitting_room".equals(bizScene);
    }
}
