/*
 * Activity tracker for the video recording page that also commits statistics for beauty selection
 * and for opening the music edit panel. Both commit methods copy the biz type, biz scene, publish
 * session and mission id from TaopaiParams into a TPUTUtil.CommonMap. They then pass it to
 * TPUTUtil.commit with "VideoRecording" and "Button". The audio capture event is sent through the
 * shared MediaModuleTracker instead.
 */
package com.taobao.taopai.business.ut;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.util.TPUTUtil;

import java.util.HashMap;

public class RecordPageTracker extends ActivityTracker {
    public static final String PROBLEM_SPM_CNT = "a211fk.10471546";

    /**
     * Same spm the default constructor passes to the base class.
     */
    public static final String RECORD_SPM_CNT = "a211fk.13204005";


    public static final RecordPageTracker TRACKER = new RecordPageTracker();

    public RecordPageTracker() {
        super("Page_VideoRecording", "a211fk.13204005");
    }

    /**
     * Lets a subclass reuse these methods under a different page name and spm.
     */
    protected RecordPageTracker(String pageName, String spmCnt) {
        super(pageName, spmCnt);
    }

    public final void onAudioCaptureNotReady() {
        // Sent as an exposure on MediaModuleTracker's page, not on this recording page.
        MediaModuleTracker.TRACKER.sendExposure("AudioCaptureDeviceNotReady");
    }

    public final void specificBeautySelected(String type, TaopaiParams params) {
        HashMap<String, String> properties = new TPUTUtil.CommonMap<>();
        // "type" is the only property that the music edit event does not also carry.
        properties.put("type", type);
        properties.put("biz_type", params.bizType);
        properties.put("biz_scene", params.bizScene);
        properties.put("umiPubSession", params.umiMissionId);
        properties.put("missionID", params.missionId);

        // The same four TaopaiParams fields are sent here, so the two events can be grouped by
        // session and mission.
        TPUTUtil.commit("VideoRecording", "Button", "Beauty", properties);
    }

    public final void onMusicEditPanel(TaopaiParams params) {
        HashMap<String, String> properties = new TPUTUtil.CommonMap<>();
        properties.put("biz_type", params.bizType);
        properties.put("biz_scene", params.bizScene);
        properties.put("umiPubSession", params.umiMissionId);
        properties.put("missionID", params.missionId);

        TPUTUtil.commit("VideoRecording", "Button", "Musicedit", properties);
    }

}
