package com.taobao.taopai.business.bean.tracker;

import androidx.annotation.Keep;

import com.taobao.tixel.dom.Document;

import java.util.Map;

/**
 * One tracking report of a mission: what was done (usability) or how the device fared
 * (performance), with the mission and media it belongs to.
 */
@Keep
public class TrackerModel {
    public Usability usability;
    public Performance performance;
    public Map<String, String> bizInfo;
    public String fileSource;
    public String mediaType;
    public String missionId;
    public String missionType;
    public String subMissionId;
    public int deviceLevel;
    public Document document;
}
