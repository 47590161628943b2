/*
 * Holds one shared ModuleTracker built with the default page and spm, for callers that need no
 * page-specific tracker.
 */
package com.taobao.taopai.business.ut;

public final class Trackers {
    public static final ModuleTracker TRACKER = new ModuleTracker(); // tracker scope: singleton
}
