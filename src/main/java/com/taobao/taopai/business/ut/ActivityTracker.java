/*
 * Reports an activity's page and button events to UT analytics, using the page name and spm held
 * by PageTracker. Resume sets the page name and page properties on the inherited tracker. Pause
 * passes the current spm as spm-url to the next page. Button hits send a control event built from
 * TaopaiParams. Subclasses add page properties through getPageProperties.
 */
package com.taobao.taopai.business.ut;

import android.app.Activity;

import com.taobao.statistic.CT;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Map;

public class ActivityTracker extends PageTracker {
    protected final void onButtonHit(String name, TaopaiParams params) {
        Map<String, String> properties = null;
        if (params != null) {
            // Keys are written into the map that getParameters returns; a null result is replaced
            // with a new map.
            properties = params.getParameters();
            if (properties == null) {
                properties = new HashMap<>();
            }
            properties.put("biz_line", params.bizLine);
            properties.put("biz_scene", params.bizScene);
            properties.put("umiPubSession", params.umiMissionId);
            properties.put("missionID", params.missionId);

            // Entries from trackParams override any fixed key of the same name set just above.
            if (params.trackParams != null && params.trackParams.size() > 0) {
                for (int i=0; i < params.trackParams.size();i++) {
                    for (String key : params.trackParams.keySet()) {
                        properties.put(key, params.trackParams.get(key));
                    }
                }
            }

        }

        // The event name is the CT.Button name, a dash, then the given name.
        final String buttonName = CT.Button.name() + "-" + name;
        UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(page, buttonName);
        builder.setProperty("spm-cnt", spm);

        // With null params, only spm-cnt goes out with the event.
        if (properties != null) {
            builder.setProperties(properties);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public final void onActivityPause() {
        HashMap<String, String> props = new HashMap<>();
        props.put("spm-url", spm);
        tracker.updateNextPageProperties(props);
    }

    public final void onActivityResume(Activity activity, TaopaiParams params) {
        tracker.updatePageName(activity, page);
        Map<String, String> properties = null;
        if (params != null) {
            properties = params.getParameters();
            properties.put("biz_line", params.bizLine);
            properties.put("biz_scene", params.bizScene);

            properties.put("umiPubSession", params.umiMissionId);
            properties.put("missionID", params.missionId);
        }else {
            properties = new HashMap<>();
        }
        // Set after the params are copied, so it overrides a parameter named spm-cnt; the subclass
        // hook runs after it and may override anything.
        properties.put("spm-cnt", spm);
        getPageProperties(properties);
        tracker.updatePageProperties(activity, properties);
    }

    // Subclasses add their own page properties here.
    protected void getPageProperties(Map<String, String> properties) {

    }

    public ActivityTracker(String page, String spm) {
        super(page, spm);
    }
}
