/*
 * Tracks the video import cut page through a shared instance. Confirm, cancel and timeline taps go
 * through the inherited button hit. The aspect-ratio choice is sent as a separate size event that
 * carries a Frameswitch property.
 */
package com.taobao.taopai.business.ut;

import com.taobao.statistic.CT;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Map;

public final class CutterPageTracker extends ActivityTracker {

    public final static CutterPageTracker TRACKER = new CutterPageTracker();

    public final static String VIDEO_IMPORT_CUT_SPM_CNT = "a211fk.12544048";

    public CutterPageTracker() {
        super("Page_VideoImportCut", VIDEO_IMPORT_CUT_SPM_CNT);
    }

    public void onCompleteVideo(TaopaiParams videoParams) {
        onButtonHit("VideoImportCut_Sure", videoParams);
    }

    public void onCancelVideo(TaopaiParams videoParams) {
        onButtonHit("VideoImportCut_Cancel", videoParams);
    }

    public void onTimeLine(TaopaiParams videoParams) {
        onButtonHit("VideoImportCut_TimeLine", videoParams);
    }

    public void onSizeVideo(TaopaiParams videoParams, int aspectRatio) {
        Map<String, String> params = new HashMap<>();
        // Uses the same codes that ShareVideoInfo.setAspectRatio takes: 1 gives "1", 2 gives "2",
        // 4 (16:9 there) gives "0", 8 gives "3"; any other code adds no Frameswitch.
        switch (aspectRatio) {
            case 1:
                params.put("Frameswitch", "1");
                break;
            case 2:
                params.put("Frameswitch", "2");
                break;
            case 4:
                params.put("Frameswitch", "0");
                break;
            case 8:
                params.put("Frameswitch", "3");
                break;
        }
        // Repeats the property building of onButtonHit, so that the Frameswitch entry can be
        // merged in before sending.
        Map<String, String> properties = null;
        if (videoParams != null) {
            properties = videoParams.getParameters();
            if (properties == null) {
                properties = new HashMap<>();
            }
            properties.put("biz_line", videoParams.bizLine);
            properties.put("biz_scene", videoParams.bizScene);
            properties.put("umiPubSession", videoParams.umiMissionId);
            properties.put("missionID", videoParams.missionId);

            if (videoParams.trackParams != null && videoParams.trackParams.size() > 0) {
                for (int i=0; i < videoParams.trackParams.size();i++) {
                    for (String key : videoParams.trackParams.keySet()) {
                        properties.put(key, videoParams.trackParams.get(key));
                    }
                }
            }
        }
        // With null videoParams, the event still carries Frameswitch on an otherwise empty map.
        if (properties == null) {
            properties = new HashMap<>();
        }
        // Added last, so Frameswitch overrides a parameter of the same name.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            properties.put(entry.getKey(), entry.getValue());
        }
        final String buttonName = CT.Button.name() + "-" + "sizevideo";
        UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(page, buttonName);
        builder.setProperty("spm-cnt", spm);
        // Always called here, because properties is never null by this point.
        builder.setProperties(properties);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

}
