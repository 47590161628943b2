/*
 * Activity tracker for the video preview page with a fixed page name and spm, shared through the
 * static TRACKER instance.
 */
package com.taobao.taopai.business.ut;

/**
 * tracker scope: singleton
 */
public final class PreviewPageTracker extends ActivityTracker {
    public static final PreviewPageTracker TRACKER = new PreviewPageTracker();

    public PreviewPageTracker() {
        super("Page_VideoPreview", "a211fk.12474877");
    }
}
