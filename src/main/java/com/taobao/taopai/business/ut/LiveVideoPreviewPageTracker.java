/*
 * Shared activity tracker for the live video preview page, with fixed page name and spm.
 */
package com.taobao.taopai.business.ut;

public final class LiveVideoPreviewPageTracker extends ActivityTracker {
    public final static LiveVideoPreviewPageTracker TRACKER = new LiveVideoPreviewPageTracker();

    public LiveVideoPreviewPageTracker() {
        super("Page_LiveVideoPreview", "a211fk.b7328654");
    }
}
