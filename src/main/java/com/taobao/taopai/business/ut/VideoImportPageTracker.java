/*
 * Activity tracker for the video import page with a fixed page name and spm, shared through the
 * static TRACKER instance.
 */
package com.taobao.taopai.business.ut;

/**
 * tracker scope: singleton
 */
public final class VideoImportPageTracker extends ActivityTracker {

    public static final VideoImportPageTracker TRACKER = new VideoImportPageTracker();

    public VideoImportPageTracker() {
        super("Page_Import_Video", "a211fk.12544057");
    }

}
