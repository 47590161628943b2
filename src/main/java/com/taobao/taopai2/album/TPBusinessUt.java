/*
 * Each public method gets a UT hit from builder and hands it to send, which passes it to the
 * default tracker. builder fills page, event id and arg1, then the flow's scene, line and mission
 * from params, then any extra args. statStartup and statError share the 19999 event under the page
 * "TaoPaiSDK".
 */
package com.taobao.taopai2.album;

import android.net.Uri;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.Map;

/**
 * UT hits of the taopai2 pages, each with the scene of the flow: page views (2001), clicks
 * (2101), exposures (2201) and errors (19999).
 */
public final class TPBusinessUt {

    public static void statStartup(Uri uri, TaopaiParams params) {
        UTHitBuilders.UTHitBuilder builder = builder("TaoPaiSDK", "19999", "startup", null, params);
        // A null uri is still sent, with an empty url.
        builder.setProperty("url", uri == null ? "" : uri.toString());
        send(builder);
    }

    public static void statPage(String page, String spm, Map<String, String> args, TaopaiParams params) {
        UTHitBuilders.UTHitBuilder builder = builder(page, "2001", page, args, params);
        // The spm is set after builder returns, on top of the shared fields.
        builder.setProperty("spm-cnt", spm);
        send(builder);
    }

    public static void statClick(String page, String name, Map<String, String> args, TaopaiParams params) {
        send(builder(page, "2101", name, args, params));
    }

    public static void statExpo(String page, String name, TaopaiParams params) {
        // This is an exposure without extra args; builder skips the null map.
        statExpo(page, name, null, params);
    }

    public static void statExpo(String page, String name, Map<String, String> args, TaopaiParams params) {
        send(builder(page, "2201", name, args, params));
    }

    public static void statError(String name, String message, TaopaiParams params) {
        UTHitBuilders.UTHitBuilder builder = builder("TaoPaiSDK", "19999", name, null, params);
        builder.setProperty("error_msg", message);
        send(builder);
    }

    private static UTHitBuilders.UTHitBuilder builder(String page, String eventId, String arg1,
                                                      Map<String, String> args, TaopaiParams params) {
        UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTHitBuilder();
        builder.setProperty("_field_page", page);
        builder.setProperty("_field_event_id", eventId);
        builder.setProperty("_field_arg1", arg1);
        // Without params the hit carries no scene, line or mission properties, and nothing fails.
        if (params != null) {
            builder.setProperty("biz_scene", params.bizScene);
            builder.setProperty("biz_line", params.bizLine);
            builder.setProperty("mission_id", params.missionId);
        }
        // Extra args are set after the params fields; a null map adds nothing.
        if (args != null) {
            builder.setProperties(args);
        }
        return builder;
    }

    private static void send(UTHitBuilders.UTHitBuilder builder) {
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
