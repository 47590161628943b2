/*
 * Holds one shared tracker for the cover page and reports two button hits, each a fixed control
 * name passed with the page's TaopaiParams to onButtonHit.
 */
package com.taobao.taopai.business.ut;

import com.taobao.taopai.business.common.model.TaopaiParams;

/**
 * 封面页面的 UT
 */

public final class VideoPosterPageTracker extends ActivityTracker {
    public static final VideoPosterPageTracker TRACKER = new VideoPosterPageTracker();

    public VideoPosterPageTracker() {
        super("Page_VideoShare", "a211fk.12544072");
    }

    public final void onOperation(TaopaiParams params) {
        onButtonHit("ShareVideoCover_Operation", params);
    }


    public final void onTimeline(TaopaiParams params) {
        onButtonHit("ShareVideoCover_TimeLine", params);
    }
}
