/*
 * Holds one shared tracker for the video merge page, built from a fixed page name and code string.
 */
package com.taobao.taopai.business.ut;

/**
 * UT for the video merge page.
 */
public final class VideoMergeActivityTracker extends ActivityTracker {
    public static final VideoMergeActivityTracker ACTIVITY_TRACKER = new VideoMergeActivityTracker();

    public VideoMergeActivityTracker() {
        super("Page_VideoMerge", "a211fk.b50358635");
    }
}
