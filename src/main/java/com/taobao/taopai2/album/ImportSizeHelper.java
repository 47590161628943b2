/*
 * Sends one "upload_usage" custom hit per started upload through the UT default tracker. Both
 * public methods go through stat, which fixes the media type to "video" or "image" and copies the
 * other arguments into properties of the same names.
 */
package com.taobao.taopai2.album;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

/**
 * Counts the uploads that the pages start, one UT hit each, with the scene and the caller that
 * started them.
 */
public final class ImportSizeHelper {

    public static void statVideoUploadUsage(String bizScene, String bizType, String from) {
        // A video has no biz line, so that property is sent as an empty string, and bizType is
        // sent as biz_code.
        stat("video", bizScene, "", bizType, from);
    }

    public static void statImageUploadUsage(String bizScene, String bizLine, String bizCode, String from) {
        stat("image", bizScene, bizLine, bizCode, from);
    }

    private static void stat(String mediaType, String bizScene, String bizLine, String bizCode, String from) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("upload_usage");
        builder.setEventPage("TaoPaiSDK");
        builder.setProperty("media_type", mediaType);
        builder.setProperty("biz_scene", bizScene);
        builder.setProperty("biz_line", bizLine);
        builder.setProperty("biz_code", bizCode);
        builder.setProperty("from", from);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
