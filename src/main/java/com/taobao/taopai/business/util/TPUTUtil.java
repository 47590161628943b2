/*
 * Sends UT tracking hits for the media pages through the default tracker. Control hits go through
 * commit; exposures are built field by field. A few fixed page actions are wrapped as their own
 * methods. Every page name passes through pageName, and every hit goes through send, which
 * attaches the properties.
 */
package com.taobao.taopai.business.util;

import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Map;

/**
 * UT hits of the media pages: control clicks (2101) and exposures (2201), as "Page_<page>".
 */
public final class TPUTUtil {

    /** spm-cnt of the video edit page. */
    public static final String EDIT_SPM_CNT = "a211fk.10567730";

    /** The properties of one hit. */
    public static class CommonMap<K, V> extends HashMap<K, V> {
    }

    public static void commit(String page, String controlType, String controlName, Map<String, String> properties) {
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(pageName(page), controlName);
        // A null or empty control type adds no control_type property; the three-argument overload
        // relies on this by passing "".
        if (controlType != null && !controlType.isEmpty()) {
            builder.setProperty("control_type", controlType);
        }
        send(builder, properties);
    }

    public static void commit(String page, String controlName, Map<String, String> properties) {
        commit(page, "", controlName, properties);
    }

    public static void utExposure(String page, String name, Map<String, String> properties) {
        UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTHitBuilder();
        builder.setProperty("_field_page", pageName(page));
        builder.setProperty("_field_event_id", "2201");
        builder.setProperty("_field_arg1", name);
        send(builder, properties);
    }

    /**
     * A null musicInfo still sends the hit, with no properties, because send skips an empty map.
     */
    public static void editMusicSelected(MusicInfo musicInfo) {
        CommonMap<String, String> map = new CommonMap<>();
        if (musicInfo != null) {
            map.put("music_id", musicInfo.musicId);
            map.put("music_name", musicInfo.name);
        }
        commit("VideoWatch", "Button", "VideoWatch_MusicSelected", map);
    }

    public static void onVideoRecordingCountdown() {
        commit("VideoRecording", "Button", "VideoRecording_Countdown", null);
    }

    public static void onVideoRecordingPreviewDeleteSelectedClip() {
        commit("VideoRecordingPreview", "Button", "VideoRecordingPreview_Delete", null);
    }

    private static String pageName(String page) {
        // The prefix is added only once: "VideoWatch" becomes "Page_VideoWatch", and
        // "Page_VideoWatch" stays as it is.
        return page.startsWith("Page_") ? page : "Page_" + page;
    }

    private static void send(UTHitBuilders.UTHitBuilder builder, Map<String, String> properties) {
        // Null or empty properties are skipped, so the fixed-action hits carry only their
        // builder's fields.
        if (properties != null && !properties.isEmpty()) {
            builder.setProperties(properties);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
