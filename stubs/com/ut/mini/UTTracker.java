// Stand-in for the UT analytics SDK's tracker (com.ut.mini.UTTracker): each hit is queued on the UT queue handler, whose
// worker hands it to UTAnalytics for upload, in the order sent.
package com.ut.mini;

import com.alibaba.analytics.core.handler.UTQueueHandler;

import java.util.HashMap;
import java.util.Map;

public class UTTracker {
    private final String trackId;

    UTTracker(String trackId) {
        this.trackId = trackId;
    }

    public String getTrackId() {
        return trackId;
    }

    public void send(Map<String, String> hit) {
        if (hit == null) {
            return;
        }
        final Map<String, String> copy = new HashMap<>(hit);
        UTQueueHandler.getInstance().postWaitingTask(new Runnable() {
            @Override
            public void run() {
                UTAnalytics.getInstance().upload(copy);
            }
        });
    }

    /** Names the page that the activity shows; later hits read it as the current page. */
    public void updatePageName(Object page, String pageName) {
        UTPageHitHelper.getInstance().setCurrentPage(page, pageName);
    }

    /** Properties of the page that the activity shows, sent with its next page hit. */
    public void updatePageProperties(Object page, Map<String, String> properties) {
        UTPageHitHelper.getInstance().putPageProperties(page, properties);
    }

    /** Properties handed on to the next page that appears. */
    public void updateNextPageProperties(Map<String, String> properties) {
        UTPageHitHelper.getInstance().putNextPageProperties(properties);
    }
}
