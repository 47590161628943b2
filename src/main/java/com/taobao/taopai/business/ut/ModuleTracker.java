/*
 * Builds custom analytics hits for the page and spm stored in the base Tracker and sends them
 * through its tracker field. onExposure creates the builder, send stamps it and sends it, and
 * sendExposure runs the two in order.
 */
package com.taobao.taopai.business.ut;

import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;

public class ModuleTracker extends Tracker {
    public ModuleTracker() {
        super("Page_Taopai", "a211st.12087539");
    }

    public ModuleTracker(String page, String spm) {
        super(page, spm);
    }

    protected final void sendExposure(String arg) {
        send(onExposure(arg));
    }

    /**
     * Example: page "Page_Taopai" and arg "x" give the hit name "Page_Taopai_x", tagged with event
     * id 2201 and the spm.
     */
    protected final UTHitBuilders.UTHitBuilder onExposure(String arg) {
        final String uiName = page + '_' + arg;

        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(uiName);
        builder.setEventPage(page);
        builder.setProperty("_field_event_id", "2201");
        builder.setProperty("spm-cnt", spm);

        return builder;
    }

    protected final void send(final UTHitBuilders.UTHitBuilder builder) {
        // The current page name is read when send runs, not when the builder was created.
        builder.setProperty("currentPage", UTPageHitHelper.getInstance().getCurrentPageName());
        tracker.send(builder.build());
    }
}
