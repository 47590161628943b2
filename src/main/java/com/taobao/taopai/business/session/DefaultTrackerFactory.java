/*
 * Creates export and import trackers that all share the TaopaiParams given at construction, each
 * bound to the session client passed in.
 */
package com.taobao.taopai.business.session;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.ut.VideoExportTracker;
import com.taobao.taopai.business.ut.VideoImportTracker;

public final class DefaultTrackerFactory {

    private final TaopaiParams params;


    public DefaultTrackerFactory(TaopaiParams taopaiParams) {
        this.params = taopaiParams;
    }

    /**
     * A new tracker is made on every call; none are cached.
     */
    public final VideoExportTracker createExporterTracker(SessionClient sessionClient) {
        return new VideoExportTracker(this.params, sessionClient);
    }

    public final VideoImportTracker createImporterTracker(SessionClient sessionClient) {
        return new VideoImportTracker(this.params, sessionClient);
    }


}
